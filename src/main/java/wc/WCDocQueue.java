/*
 * Keeps candidate nodes in insertion order and hands out the next one to load. Each finder scans
 * from the front, marks the first accepted node NSTATUS_TAKEN and returns it, and removes it and
 * the nodes rejected earlier in that scan from the queue. When nothing is accepted, the rejected
 * nodes are removed and null is returned. An exception during the scan is caught and also gives
 * null.
 */
package wc;

import java.util.ArrayList;
import java.util.Vector;

public class WCDocQueue {
	private Vector<WCDocNode> m_nodes;
	public WCDocQueue() {
		m_nodes = new Vector <WCDocNode> ();
	}
	public void addNode(WCDocNode node) {
		m_nodes.add(node);
	}
	/**
	 * Nodes that fail checkQueueNodeStatus are skipped but stay for a later call. Those that pass
	 * it but fail the URL/type or link-level check are marked filtered through cDoc and dropped.
	 */
	public WCDocNode findNextNonHtmlNodeToLoad(WCDoc cDoc) {
		if ( m_nodes == null ) {
			return null;
		}
		WCUrl cUrl = new WCUrl();
		ArrayList <WCDocNode> linkedListRemove = null;
		try {
			for ( int nNodeIndex = 0; nNodeIndex < m_nodes.size(); nNodeIndex++ ) {
				WCDocNode node = m_nodes.get(nNodeIndex);
				if ( checkQueueNodeStatus(node, cDoc) ) {
					if ( cUrl.checkNodeFileURLandType(node, cDoc)  && cDoc.m_wcDocTree.checkNodeLinkLevel(node, cDoc) ) {
						// Clean elements from nodes queue
						cleanNodesList(addToNodesList(node, linkedListRemove));
						node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
						return node;   	
					} else { // Remove from nodes queue
						cDoc.setFilteredNode(node);
						linkedListRemove = addToNodesList(node, linkedListRemove);
					}
				}
			}
			// Clean elements from nodes queue
			cleanNodesList(linkedListRemove);
		}
		catch(Exception e ) {
		}
		return null;
	}
	public WCDocNode findNextHtmlNodeToLoad(WCDoc cDoc, WCDocNode currentNode) {
		if ( m_nodes == null ) {
			return null;
		}
		ArrayList <WCDocNode> linkedListRemove = null;
		WCMisc cMisc = new WCMisc();
		cMisc.m_pInt.m_nData = Integer.MAX_VALUE;
		int nWaitTime = 0;
		try {
			for ( int nNodeIndex = 0; nNodeIndex < m_nodes.size(); nNodeIndex++ ) {
				WCDocNode node = m_nodes.get(nNodeIndex);
				// Every node for which checkHtmlNodeInQueue returns null is dropped; no status
				// check comes first here.
				if ( cDoc.m_wcDocTree.checkHtmlNodeInQueue(node, cDoc, nWaitTime, cMisc.m_pInt) != null ) {
					// Clean elements from nodes queue
					cleanNodesList(addToNodesList(node, linkedListRemove));
					node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
					return node;   	
				}
				else { // Remove from nodes queue
					linkedListRemove = addToNodesList(node, linkedListRemove);
				}
			}
			// Clean elements from nodes queue
			cleanNodesList(linkedListRemove);
		}
		catch(Exception e ) {
		}
		return null;
	}
	private ArrayList<WCDocNode> addToNodesList(WCDocNode node, ArrayList<WCDocNode> linkedListRemove) {
		if ( linkedListRemove == null ) {
			linkedListRemove = new ArrayList<WCDocNode>();
		}
		linkedListRemove.add(node);
		return linkedListRemove;
	}
	private ArrayList<WCDocNode> cleanNodesList(ArrayList<WCDocNode> linkedListRemove) {
		if ( linkedListRemove == null ) {
			return null;
		}
		try {
			// removeAll drops every entry equal to a listed node, so a node queued twice leaves
			// entirely.
			m_nodes.removeAll(linkedListRemove);
			linkedListRemove.clear();
		}
		catch(Exception e) {
		}
		return linkedListRemove;
	}
	protected boolean checkQueueNodeStatus(WCDocNode node, WCDoc cDoc) {
        // Selected-files downloads take nodes with sub-status NSUBSTATUS_SELECTED, and error-files
        // downloads take only selected nodes in NSTATUS_ERROR. Any other download type takes
        // NSTATUS_NEW and NSTATUS_RECHECK nodes.
        if ( cDoc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES ) {
            return ( node.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED );
        }
        else if ( cDoc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES ) {
            return ((node.getStatus() == WCDocNode.NSTATUS_ERROR) &&
                    (node.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED));
        }
        else {
            return (node.getStatus() == WCDocNode.NSTATUS_NEW || 
            		node.getStatus() == WCDocNode.NSTATUS_RECHECK
            );
        }
    }
}
