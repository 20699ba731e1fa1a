package wc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

/**
 * Tree of WCDocNode linked by prev, next, parent and first-child pointers, walked in pre-order by
 * findNextNode. Besides the structure it holds the node count and two queues that
 * findNextNodeToLoad consults before walking the tree.
 */
public class WCDocTree {
	WCDocNode	m_cRootNode;
	/**
	 * Number of nodes below the root. addRoot, deleteRoot, adjustNodesQuant and loadNodes keep the
	 * root out of it, and the add and delete methods change it by one per node. prepareForSaveData
	 * replaces it with the full count including the root.
	 */
	int			m_nNodeQuant;
	WCDocQueue 	m_queueNonHtml;
	WCDocQueue 	m_queueHtml;

	static final int	MAX_NODE_QUANT = 100000000;	// max. quant. of nodes we will deal with.

	public WCDocTree(){
		m_cRootNode = null;
		m_nNodeQuant = 0;
		m_queueNonHtml = new WCDocQueue();
		m_queueHtml = new WCDocQueue();
	}

	public WCDocNode getRootNode(){ return(m_cRootNode); };

	//########################################################################################
	//###
	//###							building subroutines
	//###
	//#########################################################################################

	//**************************************************************************
	//*	returns:
	//*		a pointer to the ROOT node created
	//*	PARAMETERS:
	//*		[i] strTitle	-	title of the root
	//**************************************************************************
	public WCDocNode addRoot(String strTitle){
		WCDocNode cNode;

		// A null title throws, and an empty one becomes "New Project". The previous tree is
		// dropped and the count restarts at zero, since the root is not counted.
		cNode = new WCDocNode(WCDocNode.NDT_ROOT);		// create a ROOT node
		if(strTitle.length() == 0)	strTitle = "New Project";
		cNode.setTitle(strTitle);
		cNode.m_cPrevNode = null;
		cNode.m_cNextNode = null;
		cNode.m_cParentNode = null;
		cNode.m_cChildNode = null;

		m_cRootNode = cNode;
		m_nNodeQuant =0;

		return(cNode);
	}

	//**************************************************************************
	//*	DELETES the root in the tree
	//**************************************************************************
	public void deleteRoot(){
		m_cRootNode = null;
		m_nNodeQuant =0;
	}

	//**************************************************************************
	//*	returns:
	//*		the last node in the given trunk;
	//*	PARAMETERS:
	//*		[i] node
	//**************************************************************************
	public WCDocNode getLastNode(WCDocNode node){
		WCDocNode cNode;

		// Walks sibling-first through findNextNodeEx and returns the first node that has neither a
		// child nor a next sibling. A null node gives null.
		if(node == null)	return(null);

		cNode = node;

		while(cNode != null){
			if((cNode.m_cChildNode == null) && (cNode.m_cNextNode == null))	return(cNode);
			// find the next node; NOTE: it might be 'higher'
			cNode = findNextNodeEx(cNode, node);
		}

		return(null);
	}

	//**************************************************************************
	//*	add a LINK node
	//*	returns:
	//*		a pointer to the node just created
	//*	PARAMETERS:
	//*		[i] node	-	a node to add this node after ("relative" to)
	//**************************************************************************
	public WCDocNode addLink(WCDocNode node){
		WCDocNode cNode = null;

		cNode = new WCDocNode(WCDocNode.NDT_OTHER_FILE);
		cNode.setRelativeNodes(node, true);
		m_nNodeQuant++;

		return(cNode);
	}

	//**************************************************************************
	//*	add a FOLDER node
	//*	returns:
	//*		a pointer to the node just created
	//*	PARAMETERS:
	//*		[i] node	-	a node to add this node after ("relative" to)
	//**************************************************************************
	public WCDocNode addFolder(WCDocNode node){
		WCDocNode cNode = null;

		cNode = new WCDocNode(WCDocNode.NDT_HTML);
		cNode.setRelativeNodes(node, true);
		m_nNodeQuant++;

		return(cNode);
	}

	//**************************************************************************
	//*	checks if a node with this URl exists in this trunk;
	//*	returns:
	//*		a pointer to the node
	//*		Null - if node was not founnd
	//*	PARAMETERS:
	//*		[i] startNode	-	node just above the trunk to check;
	//*		[i] URL			-	identifier;
	//**************************************************************************
	public WCDocNode nodeExist(WCDocNode startNode, String URL){
		WCDocNode cNode;
		// startNode itself is compared first. The walk follows findNextNode, so a childless
		// startNode also covers the nodes after it.
		WCUrl url = new WCUrl();

		cNode = startNode;
		while(cNode != null){
			if(url.sameURL(cNode.getURL(), URL)) return(cNode);
			cNode = findNextNode(cNode, startNode);
		}
		return(null);
	}

	//**************************************************************************
	//*	Deletes a node and ALL kids;
	//*	returns:
	//*		nothing
	//*	PARAMETERS:
	//*		[i] node
	//**************************************************************************
	public void deleteNodes(WCDocNode node){
		WCDocNode cNode;
		WCDocNode cNext;
		WCDocNode cParentNode;
		WCDocNode cPrev;

		boolean bHasNext;

		if(node == null) return;

		// adjust pointer from the PREVIOUS Node, if there is one; setup the NEW neighbor
		if(node != null){
			if (node.m_cPrevNode != null)
				node.m_cPrevNode.m_cNextNode = node.m_cNextNode;
			else if(node.m_cParentNode != null)
				node.m_cParentNode.m_cChildNode = node.m_cNextNode;

			// adjust pointer from the NEXT Node, if there is one; setup the NEW neighbor
			if (node.m_cNextNode != null) node.m_cNextNode.m_cPrevNode = node.m_cPrevNode;
		}

		cNode = node;

		while(cNode != null){
			// first, check if there are children;
			if (cNode.m_cChildNode != null){
				cNode = cNode.m_cChildNode;
				continue;
			// next level
			}else if (cNode.m_cNextNode != null && cNode != node){
				cNode = cNode.m_cNextNode;
				continue;
			}
			// neither one exists...
			// delete this level and move up
			// until a parent with a next neighbor is found
			cNext = cNode;
			bHasNext = false;
			while( ((cParentNode = cNext.m_cParentNode) != null) && (cParentNode != node) && (cNext != node)){
				WCDocNode cDel = cNext;
				while(cDel != null){
					// cPrev is read before clean() so the backward walk does not depend on what
					// clean() leaves in the node.
					cPrev = cDel.m_cPrevNode;
					cDel.clean();
					m_nNodeQuant--;
					cDel = cPrev;
				}
				// move up, to a parent
				cNext = cParentNode.m_cNextNode;
				if (cNext == null){
					// just update the "current" node
					cNext = cParentNode;
					continue;
				}
				// we found the NEXT neighbor;
				bHasNext = true;
				cDel = cParentNode;
				while(cDel != null){
					cPrev = cDel.m_cPrevNode;
					cDel.clean();
					m_nNodeQuant--;
					cDel = cPrev;
				}
				break;
			} // while(cParentNode)
			// if we didn't find any next neighbor;
			if (!bHasNext){
				// if it was the end of the loop,
				// delete the last level too
				if (cParentNode == node && cNext != null){
					WCDocNode cDel = cNext;
					while(cDel != null){
						cPrev = cDel.m_cPrevNode;
						cDel.clean();
						m_nNodeQuant--;
						cDel = cPrev;
					}
				}
				cNext = null;
			}
			cNode = cNext;
		} // while(cNode)

		// delete the given node

		if(node.m_nType == WCDocNode.NDT_ROOT)	deleteRoot();
		else m_nNodeQuant--;
		node.clean();
	}

	//**************************************************************************
	//*	Deletes a node and (optionally) ALL kids;
	//*	returns:
	//*		TRUE
	//*	PARAMETERS:
	//*		[i] node
	//*		[i] bIncludeSubNodes	-	delete the kids too; otherwise they become siblings
	//*		[i] bContentOnly		-	TRUE: delete the files; FALSE: just make the files older
	//**************************************************************************
	public boolean deleteNode(WCDocNode node, WCDoc doc, boolean bIncludeSubNodes, boolean bContentOnly){

		// Same walk as deleteNodes, with file handling for every node visited. With
		// bIncludeSubNodes false, only node's own file is touched and its children are moved up
		// instead of deleted. A null node changes nothing and still returns true. doc must be
		// non-null whenever a visited node has a file name.
		WCDocNode cNode;
		WCDocNode cNext;
		WCDocNode cOldParent = null;
		WCDocNode cParentNode;
		WCDocNode cPrev;

		String strDir;

		boolean bHasNext;

		// adjust pointer from the PREVIOUS Node, if there is one; setup the NEW neighbor
		if(node != null){
			if (node.m_cPrevNode != null)	node.m_cPrevNode.m_cNextNode = node.m_cNextNode;
			else if(node.m_cParentNode != null) node.m_cParentNode.m_cChildNode = node.m_cNextNode;

			// adjust pointer from the NEXT Node, if there is one; setup the NEW neighbor
			if (node.m_cNextNode != null) node.m_cNextNode.m_cPrevNode = node.m_cPrevNode;
			cOldParent = node.m_cParentNode;
		}

		cNode = node;

		WCUrl cUrl = new WCUrl();

		while(cNode != null){
			//--------------------------------------------------
			// BEGIN: delete the corresponding FILE
			if(bContentOnly){
				if(cNode.m_strFileName.length() > 0){
					doc.deleteFile(cNode.m_strFileName);
					strDir = cUrl.getFileDir(cNode.m_strFileName);
					if(strDir.length() > 0)	doc.deleteDir(strDir);
				}
			}else if ((cNode.m_nFileType == WCDocNode.FT_HTML || cNode.m_nFileType == WCDocNode.FT_JAVA)	// this node might have a text in a hint... without a file attached
					&& cNode.m_strFileName.length() > 0
					){
				// just change the file TIME
				Date cTime = doc.getFileTime(cNode.m_strFileName);
				// Backdates the file by 60000 ms: a file stamped at time t is set to t minus one
				// minute. A file whose time cannot be read is left alone.
				if(cTime != null){
					long ltime = cTime.getTime();
					ltime -= 60000L;
					Date cNewDate = new Date(ltime);
					doc.setFileTime(cNode.m_strFileName, cNewDate);
				}
			}
			// END: delete the FILE
			//--------------------------------------------------

			// check if we should go deeper;
			if(bIncludeSubNodes || (cNode != node) ){
				// first, check if there are children;
				if (cNode.m_cChildNode != null){
					cNode = cNode.m_cChildNode;
					continue;
				// next level
				}else if (cNode.m_cNextNode != null
					// we should step up a little, if this is the given node,
					// even if asked not to include SubNodes
					&& cNode != node){
					cNode = cNode.m_cNextNode;
					continue;
				}
				// neither kids nor the NEAREST neighbor exist...
				// delete this level and move up
				// until a parent with a next neighbor is found
				cNext = cNode;
				bHasNext = false;
				while( ((cParentNode = cNext.m_cParentNode) != null) && (cParentNode != node) && (cNext != node)){
					WCDocNode cDel = cNext;
					while(cDel != null){
						cPrev = cDel.m_cPrevNode;
						cDel.clean();
						m_nNodeQuant--;
						cDel = cPrev;
					}
					// move up, to a NEIGHBOR
					cNext = cParentNode.m_cNextNode;
					if (cNext == null){
						// just update the "current" node
						cNext = cParentNode;
						continue;
					}
					// we found the NEXT neighbor;
					bHasNext = true;
					cDel = cParentNode;
					while(cDel != null){
						cPrev = cDel.m_cPrevNode;
						cDel.clean();
						m_nNodeQuant--;
						cDel = cPrev;
					}
					break;
				} // while(cParentNode)
				// if we didn't find any next neighbor;
				if (!bHasNext){
					// if it was the end of the loop,
					// delete the last level too
					if(cParentNode == node && cNext != null){
						WCDocNode cDel = cNext;
						while(cDel != null){
							cPrev = cDel.m_cPrevNode;
							cDel.clean();
							m_nNodeQuant--;
							cDel = cPrev;
						}
					}
					cNext = null;
				}
				cNode = cNext;
			// we should kill ONLY this branch;
			// just save all our kids
			}else{
				// it might have some KIDS
				// lets make them siblings before we kill everybody
				if (node.m_cChildNode != null){
					// node is already unlinked above, so its children go after whatever the
					// parent's getLastChildNode returns, or become the parent's first child when
					// that is null.
					WCDocNode cFirstNode = node.m_cChildNode;
					if (node.m_cParentNode != null){
						cPrev = node.m_cParentNode.getLastChildNode();
						if (cPrev != null){
							cPrev.m_cNextNode = cFirstNode;
							cFirstNode.m_cPrevNode = cPrev;
						}else
							node.m_cParentNode.m_cChildNode = cFirstNode;
						// loop thru 'em all, and make their parent who they reaaally are
						cPrev = node.m_cParentNode;
					}else
						cPrev = null;
					// Every moved child gets the new parent pointer. When node had no parent, its
					// children are left with a null parent.
					while(cFirstNode != null){
						cFirstNode.m_cParentNode = cPrev;
						cFirstNode = cFirstNode.m_cNextNode;
					}
				}
				break;
			}

		} // while(cNode)

		// force size re-calculation for the parent
		if(cOldParent != null)	cOldParent.m_dwFileSize = -1;

		// delete the given node

		if(node != null){
			if(node.m_nType == WCDocNode.NDT_ROOT)	deleteRoot();
			else m_nNodeQuant--;
			node.clean();
		}

		return(true);
	}

	//**************************************************************************
	//**************************************************************************
	//*
	//*	Utilities
	//*
	//**************************************************************************
	//**************************************************************************
	//**************************************************************************
	//*	returns:
	//*		one of the nodes on the first level
	//*	PARAMETERS:
	//*		[i] number of a node to return
	//**************************************************************************
	public WCDocNode getStartNode(int i){
		WCDocNode cRoot;
		WCDocNode cNode;
		// i counts from zero among the root's children: 0 gives the first and 2 the third. Asking
		// past the last child gives null, and a negative i gives the first.
		if( (cRoot = getRootNode()) == null ) return(null);
		cNode = cRoot.m_cChildNode;
		// run thru the siblings
		int j = 1;
		while(j <= i){
			if (cNode == null) return((WCDocNode)null);
			cNode = cNode.m_cNextNode;
			j++;
		}
		return(cNode);
	}

	public int getTreeNodesQuant(){
		return(m_nNodeQuant);
	}

	public void adjustNodesQuant()
	{
		if (m_cRootNode == null){
			return;
		}
		// Recounting also renumbers m_nNodeIndex through findAllNodesQuant; the root is then taken
		// off. With no root, the old count is kept.
		m_nNodeQuant = 0;
		m_nNodeQuant = findAllNodesQuant(m_cRootNode);
		m_nNodeQuant--;	// don't count the ROOT
	}

	//#############################################################################################
	//###
	//###							file downloading
	//###
	//#############################################################################################

	//************************************************************************************
	//*	returns:
	//*		Next Node To load; NULL means that the search reached the end of list
	//*		if nothing was found, a node that didn't meet the download priority
	//*		may be returned instead.
	//*	PARAMETERS:
	//*		[i/o]	startNode	-	from where to start; TO Begin, pass the ROOT;
	//*		[i/o]	doc		-	the document
	//*		[i]		nMaxLevel	-	maximum link levels from the start pos
	//*		[o]		nErrorLevel	-	nothing could be found; closest level that could be an
	//*									error level;
	//*									just an info; outside has to decide wat to do with it;
	//************************************************************************************
	public WCDocNode findNextNodeToLoad(WCDocNode startNode, WCDoc doc, int nMaxLevel, WCMisc.WCInt nErrorLevel){
		WCDocNode cNode;
		WCDocNode cErrorNode;
		WCDocNode cResultNode;

		//--------------- Non-HTML special, check for download
		if( downloadNonHtmlFirst(doc) ){
			cResultNode = m_queueNonHtml.findNextNonHtmlNodeToLoad(doc);
			if(cResultNode != null)	return(cResultNode);
		}
		//--------------- Html check first optimization
		if( optimizeForLargeSites(doc) ){
			cResultNode =  m_queueHtml.findNextHtmlNodeToLoad(doc, getRootNode());
			if(cResultNode != null)	return(cResultNode);
		}
		//--------------------------------------
		cNode = startNode;						// used by the MAIN BODY loop
		cErrorNode = null;
		WCUrl cURL = new WCUrl();
		WCProject prjData = doc.m_wcProjectData;	// intermediate pointer
		while(cNode != null){
			// not the ROOT, and check the status
			if(cNode != getRootNode() && checkNodeStatus(cNode, doc) ){
				if( (doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES)
					|| (doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES)
					){
					//########### SELECTED  & CONTENT ONLY
					if(doc.nodeMeetsDownloadPriority(cNode)){
						cNode.setStatus(WCDocNode.NSTATUS_TAKEN);
						cNode.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
						return(cNode);
					}else{
						// The first node that passed every check but failed the download priority
						// is kept. Only the PRO product falls back to it once the walk ends.
						if(cErrorNode == null)	cErrorNode = cNode;
					}
				}else{
					//########### URL CHECK
					if( cURL.checkNodeFileURLandType(cNode, doc) ){
						//########### LINK LEVEL CHECK
						if(checkNodeLinkLevel(cNode, doc)){
							//########### search method
							switch( prjData.getSearchMethod() ){
								case WCProject.SMETHOD_BALANCED:
									int nCreateDepth;
									// take the LINK level
									if( prjData.goDownOnly() ) nCreateDepth = cNode.m_nLevel;
									else if(cNode.m_nLinkLevel != Integer.MAX_VALUE) nCreateDepth = cNode.m_nLinkLevel;
									else nCreateDepth = cNode.m_nLevel;
									if( !prjData.goDownOnly() && !doc.getDownloadBranch() ){
										// Example with nMaxLevel 3: depth 2 is taken, while depth
										// 5 only lowers nErrorLevel to min(previous, 5). Negative
										// depths are taken only when nMaxLevel is itself negative
										// and the depth is not below it. Otherwise the largest
										// negative depth goes into nErrorLevel, where
										// Integer.MAX_VALUE means none has been recorded yet.
										if(nCreateDepth >= 0 && nCreateDepth <= nMaxLevel){
											if(doc.nodeMeetsDownloadPriority(cNode)){
												cNode.m_nStatus = WCDocNode.NSTATUS_TAKEN;
												nErrorLevel.m_nData	= nCreateDepth;
												return(cNode);
											}else{
												if(cErrorNode == null) cErrorNode = cNode;
											}
										}else if(nCreateDepth >=0){
											if(nErrorLevel.m_nData >= 0) nErrorLevel.m_nData = WCMisc.min(nErrorLevel.m_nData, nCreateDepth);
											else nErrorLevel.m_nData = nCreateDepth;
										}else if(nMaxLevel < 0 && nCreateDepth >= nMaxLevel){
											if(doc.nodeMeetsDownloadPriority(cNode)){
												cNode.m_nStatus = WCDocNode.NSTATUS_TAKEN;
												nErrorLevel.m_nData	= nCreateDepth;
												return(cNode);
											}else{
												if(cErrorNode == null)	cErrorNode = cNode;
											}
										}
										else{
											if(nErrorLevel.m_nData == Integer.MAX_VALUE)	nErrorLevel.m_nData = nCreateDepth;
											else nErrorLevel.m_nData = WCMisc.max(nErrorLevel.m_nData, nCreateDepth);
										}
									}else{
										if( prjData.goDownOnly() ){
											// When going down only, a node inside the depth range,
											// flagged NSUBSTATUS_INCLUDE, or allowed from any
											// location is taken. The include flag is reset to INIT
											// once the node is taken, so it applies only once.
											// Negative depths outside these cases are marked
											// filtered.
											if( (nCreateDepth >= 0 && nCreateDepth <= nMaxLevel) || (cNode.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE) || cURL.downloadFromAnyLocation( cNode, doc) ){
												if(doc.nodeMeetsDownloadPriority(cNode)){
													cNode.m_nStatus = WCDocNode.NSTATUS_TAKEN;
													nErrorLevel.m_nData	= nCreateDepth;
													if(cNode.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE)
														cNode.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
													return(cNode);
												}else{
													if(cErrorNode == null) cErrorNode = cNode;
												}
											}else if(nCreateDepth >=0){
												if(nErrorLevel.m_nData >= 0) nErrorLevel.m_nData = WCMisc.min(nErrorLevel.m_nData, nCreateDepth);
												else nErrorLevel.m_nData = nCreateDepth;
											}else
												doc.setFilteredNode(cNode);
										}else{
											// In a branch download, nodes outside the branch are
											// skipped without being filtered or touching
											// nErrorLevel.
											if( doc.getDownloadBranch() && isBranchNode(cNode, doc.getBranchNode()) ){
												if(nCreateDepth <= nMaxLevel){
													if(doc.nodeMeetsDownloadPriority(cNode)){
														cNode.m_nStatus = WCDocNode.NSTATUS_TAKEN;
														nErrorLevel.m_nData	= nCreateDepth;
														if(cNode.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE)
															cNode.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
														return(cNode);
													}else{
														if(cErrorNode == null) cErrorNode = cNode;
													}
												}else if(nErrorLevel.m_nData >= 0) nErrorLevel.m_nData = WCMisc.min(nErrorLevel.m_nData, nCreateDepth);
												else nErrorLevel.m_nData = nCreateDepth;
											}
										}
									}
								break;
								case WCProject.SMETHOD_RECURSIVE:
									if(doc.nodeMeetsDownloadPriority(cNode)){
										cNode.m_nStatus = WCDocNode.NSTATUS_TAKEN;
										return(cNode);
									}else{
										if(cErrorNode == null) cErrorNode = cNode;
									}
								break;
							} // switch
						}else{
							doc.setFilteredNode(cNode);
						}
					}else{
						doc.setFilteredNode(cNode);
					}
				}
			} // if(cNode != getRootNode())
			cNode = findNextNode(cNode, startNode);
		} // while(cNode != null)

		// if nothing could be found,
		// then use the postponed node
		if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO
		 && cNode == null
		 && cErrorNode != null
		){
			cErrorNode.m_nStatus = WCDocNode.NSTATUS_TAKEN;
			if(cErrorNode.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE || doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES || doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES)
				cErrorNode.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
			cNode = cErrorNode;
		}

		return(cNode);
	}

 	//************************************************************************************
	//*	returns:
	//*		Node		-	the node was set for loading
	//*		NULL		-	the node can't be loaded now
	//*	PARAMETERS:
	//*		[i/o]	node	-	node to analyze
	//*		[i/o]	doc		-	the document
	//*		[i]		nMaxLevel	-	maximum link levels from the start pos
	//*		[o]		nErrorLevel	-	closest level that could be an error level;
	//*									just an info; outside has to decide wat to do with it;
	//************************************************************************************
	public WCDocNode checkHtmlNodeInQueue(WCDocNode node, WCDoc doc, int nMaxLevel, WCMisc.WCInt nErrorLevel){
		// Same rules as the tree walk in findNextNodeToLoad, but without the download-priority
		// check and without a postponed fallback. A selected-files or error-files download takes
		// any node that passes checkNodeStatus. The root always gives null.
		WCUrl cURL = new WCUrl();
		WCProject m_wcProjectData = doc.m_wcProjectData;

		// not the ROOT, and check the status
		if(node != getRootNode() && checkNodeStatus(node, doc) ){
			if( (doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES)
				|| (doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES)
				){
				//########### SELECTED  & CONTENT ONLY
				node.setStatus(WCDocNode.NSTATUS_TAKEN);
				node.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
				return(node);
			}else{
				//########### URL CHECK
				if( cURL.checkNodeFileURLandType(node, doc) ){
					//########### LINK LEVEL CHECK
					if(checkNodeLinkLevel(node, doc)){
						//########### search method
						switch( m_wcProjectData.getSearchMethod() ){
							case WCProject.SMETHOD_BALANCED:
								int nCreateDepth;
								// take the LINK level
								if( m_wcProjectData.goDownOnly() ) nCreateDepth = node.m_nLevel;
								else if(node.m_nLinkLevel != Integer.MAX_VALUE) nCreateDepth = node.m_nLinkLevel;
								else nCreateDepth = node.m_nLevel;
								if(!m_wcProjectData.goDownOnly() && !doc.getDownloadBranch()){
									if(nCreateDepth >= 0 && nCreateDepth <= nMaxLevel){
										node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
										nErrorLevel.m_nData	= nCreateDepth;
										return(node);
									}else if(nCreateDepth >=0){
										if(nErrorLevel.m_nData >= 0) nErrorLevel.m_nData = WCMisc.min(nErrorLevel.m_nData, nCreateDepth);
										else nErrorLevel.m_nData = nCreateDepth;
									}else if(nMaxLevel < 0 && nCreateDepth >= nMaxLevel){
										node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
										nErrorLevel.m_nData	= nCreateDepth;
										return(node);
									}else{
										if(nErrorLevel.m_nData == Integer.MAX_VALUE)	nErrorLevel.m_nData = nCreateDepth;
										else nErrorLevel.m_nData = WCMisc.max(nErrorLevel.m_nData, nCreateDepth);
									}
								}else
									if( m_wcProjectData.goDownOnly() ){
										if( (nCreateDepth >= 0 && nCreateDepth <= nMaxLevel) || (node.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE) || cURL.downloadFromAnyLocation( node, doc) ){
											node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
											nErrorLevel.m_nData	= nCreateDepth;
											if(node.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE)
												node.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
											return(node);
										}else if(nCreateDepth >=0){
											if(nErrorLevel.m_nData >= 0) nErrorLevel.m_nData = WCMisc.min(nErrorLevel.m_nData, nCreateDepth);
											else nErrorLevel.m_nData = nCreateDepth;
										}else
											doc.setFilteredNode(node);
									}else{
										if( doc.getDownloadBranch() && isBranchNode(node, doc.getBranchNode()) ){
											if(nCreateDepth <= nMaxLevel){
												node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
												nErrorLevel.m_nData	= nCreateDepth;
												if(node.getSubStatus() == WCDocNode.NSUBSTATUS_INCLUDE)
													node.setSubStatus(WCDocNode.NSUBSTATUS_INIT);
												return(node);
											} else if(nErrorLevel.m_nData >= 0) nErrorLevel.m_nData = WCMisc.min(nErrorLevel.m_nData, nCreateDepth);
											else nErrorLevel.m_nData = nCreateDepth;
										}
									}
							break;
							case WCProject.SMETHOD_RECURSIVE:
								node.m_nStatus = WCDocNode.NSTATUS_TAKEN;
								return(node);
						} // switch
					}else{
						doc.setFilteredNode(node);
					}
				}else{
					doc.setFilteredNode(node);
				}
			}
		} // if(node != getRootNode())

		return(null);
	}


	//**************************************************************************
	//**************************************************************************
	//*
	//*	UTILTIES
	//*
	//**************************************************************************
	//**************************************************************************
	//**************************************************************************
	//*	returns:
	//*		next node > NULL	if none exist, moves up thru the tree;
	//*		loop stops when the node coming is the PARENT of the startNode;
	//*	PARAMETERS:
	//*		[i]	node	-	starting node
	//*		[i]	startNode	-	the one to calculate from for children
	//**************************************************************************
	protected WCDocNode findNextNode(WCDocNode node, WCDocNode startNode){
		WCDocNode cNext = null;

		// Pre-order step: first child, else next sibling, else the next sibling of the nearest
		// ancestor. Climbing stops, giving null, when the parent reached is startNode or when
		// there is no parent. A startNode with children keeps the walk inside its subtree; a
		// childless startNode steps to its next sibling, and the walk then continues past it.
		if(node.m_cChildNode != null)			cNext = node.m_cChildNode;
		else if (node.m_cNextNode != null)		cNext = node.m_cNextNode;
		else{
			cNext = node;
			boolean	bHasNext = false;
			WCDocNode cParentNode;
			while(((cParentNode = cNext.m_cParentNode) != null)
					&& (cParentNode != startNode) ){
				cNext = cParentNode.m_cNextNode;
				if (cNext != null){
					bHasNext = true;
					break;
				}
				cNext = cParentNode;
			}
			if(!bHasNext)
				cNext = null;
		}
		return(cNext);
	}

	protected WCDocNode findNextNodeEx(WCDocNode node, WCDocNode startNode){
		WCDocNode cNext = null;

		// Sibling-first step: the next sibling is taken before the first child. With neither, it
		// climbs and continues at the first child of an ancestor's previous sibling.
		if(node.m_cNextNode != null)		cNext = node.m_cNextNode;
		else if (node.m_cChildNode != null)		cNext = node.m_cChildNode;
		else{
			cNext = node;
			boolean	bHasNext = false;
			WCDocNode cParentNode;
			while(((cParentNode = cNext.m_cParentNode) != null)
					&& (cParentNode != startNode) ){
				if(cParentNode.m_cPrevNode != null){
					cNext = cParentNode.m_cPrevNode.m_cChildNode;
					if (cNext != null){
						bHasNext = true;
						break;
					}
				}
				cNext = cParentNode;
			}
			if(!bHasNext)
				cNext = null;
		}
		return(cNext);
	}
	//**************************************************************************
	//*	returns:
	//*		prev node > NULL	if none exist, moves up thru the tree;
	//*	PARAMETERS:
	//*		[i]	node	-	starting node
	//*		[i]	startNode	-	the one to calculate from for children
	//**************************************************************************
	protected WCDocNode findPrevNodeEx(WCDocNode node, WCDocNode startNode){
		WCDocNode cPrevNode = null;

		// The predecessor of a node with a previous sibling is the last node reached from that
		// sibling by taking the next sibling where there is one and the first child otherwise. A
		// first child's predecessor is its parent, and a node with neither a previous sibling nor
		// a parent gives null.
		if(node.m_cPrevNode != null){
			cPrevNode = node.m_cPrevNode;
			if(cPrevNode != null){
				WCDocNode cChild;
				cChild = cPrevNode.m_cChildNode;
				WCDocNode cCandidateNode = null;
				while(cChild != null){
					cCandidateNode = cChild;
					if (cChild.m_cNextNode != null)	cChild = cChild.m_cNextNode;
					else cChild = cChild.m_cChildNode;
				}
				if(cCandidateNode != null)	cPrevNode = cCandidateNode;
			}
		}else if(node.m_cParentNode != null){
			cPrevNode = node.m_cParentNode;
		}
		return(cPrevNode);
	}
	//**************************************************************************
	//*	returns:
	//*		TRUE	if node status meets requirements for the current download type
	//*	PARAMETERS:
	//*		[i]	node	-	node to check
	//*		[i]	doc		-	type of download
	//**************************************************************************
	protected boolean checkNodeStatus(WCDocNode node, WCDoc doc){
		// A selected-files download takes only selected nodes, and an error-files download only
		// selected nodes in error. Any other download takes new nodes and nodes marked for
		// recheck.
		if(doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES)
		{
			boolean startDownload = (node.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED);
			return(node.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED);
		}
		else if(doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES)
			return( (node.getStatus() == WCDocNode.NSTATUS_ERROR) && (node.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED) );
		else
			return( (node.getStatus() == WCDocNode.NSTATUS_NEW) || (node.getStatus() == WCDocNode.NSTATUS_RECHECK) );
	}

	//**************************************************************************
	//*	returns:
	//*		TRUE	if the node's link level is within the project limits;
	//*				otherwise marks the node as out of level
	//*	PARAMETERS:
	//*		[i]	node	-	node to check
	//*		[i]	doc		-	type of download
	//**************************************************************************
	protected boolean checkNodeLinkLevel(WCDocNode node, WCDoc doc){
		WCProject m_wcProjectData = doc.m_wcProjectData;

		boolean bResult = true;
		if(!(doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES || doc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES))
		{
			// off site node
			if(node.m_nLevel <= -1073741824)
			{
				if(!m_wcProjectData.limitOffsiteLevels())
				{
					bResult = true;
				}
				else
				{
					// Non-HTML files may sit one link level deeper than pages. With a maximum of
					// 2, pages up to level 2 and other files up to level 3 pass.
					if(node.m_nFileType == WCDocNode.FT_HTML)
						bResult = (node.m_nLinkLevel <= m_wcProjectData.getMaxOffsiteLevels());
					else
						bResult = (node.m_nLinkLevel <= (m_wcProjectData.getMaxOffsiteLevels() + 1));
				}
			}
			else
			{
				if(!m_wcProjectData.limitLevels())
				{
					bResult = true;
				}
				else
				{
					if(node.m_nFileType == WCDocNode.FT_HTML)
						bResult = (node.m_nLinkLevel <= m_wcProjectData.getMaxLevels());
					else	// one level deeper then for images
						bResult = (node.m_nLinkLevel <= (m_wcProjectData.getMaxLevels() + 1));
				}
			}
			// Only a failed check in a normal download changes the node; selected-files and
			// error-files downloads always pass.
			if( !bResult )
				node.setSubStatusCode(3);
		}
		return(bResult);
	}

	//**************************************************************************
	//*	returns:
	//*		TRUE if branchNode is the node itself or one of its parents
	//*	PARAMETERS:
	//*		[i]	node	-	starting node
	//*		[i] branchNode - check against this node
	//**************************************************************************
	protected boolean isBranchNode(WCDocNode node, WCDocNode branchNode){
		boolean bResult = false;
		WCDocNode cNode = node;
		while(cNode != null){
			if(cNode == branchNode) return(true);
			cNode = findParentNode(cNode);
		}
		return(bResult);
	}

	//**************************************************************************
	//*	returns:
	//*		UP-Node - the parent of the node or of one of its previous siblings
	//*		OR NULL - if no parent was found; for example,
	//*		if		node ISSS The only ROOT node for the whole project;
	//*	PARAMETERS:
	//*		[i]	node	-	starting node
	//**************************************************************************
	protected WCDocNode findParentNode(WCDocNode node){
		WCDocNode cNode = node;
		while(cNode != null){
			// Not every sibling needs a parent pointer: the parent comes from the node itself or
			// from the nearest previous sibling that has one.
			if(cNode.m_cParentNode != null) return(cNode.m_cParentNode);
			cNode = cNode.m_cPrevNode;
		}
		return(null);
	}

	//**************************************************************************
	//*	returns:
	//*		child node > NULL	if none exist;
	//*	PARAMETERS:
	//*		[i]	node	-	starting node
	//**************************************************************************
	protected WCDocNode findChildNode(WCDocNode node){
		return(node.m_cChildNode);
	}

	//#################################################################################################
	//###
	//###							file SAVE/LOAD routines
	//###
	//#################################################################################################
	//**************************************************************************
	//*	Retuns:
	//*		TRUE if successful
	//*		FALSE on an error
	//*	PARAMETERS:
	//*	- pFile -	a job file
	//**************************************************************************
	public boolean saveData(RandomAccessFile pFile, String strFileName, String strZipDir){
		boolean bResult = true;
		WCDocNode cRootNode;

		try{
			if( !prepareForSaveData() ) return(false);

			//##### 1. WRITE down the number of all the nodes
			pFile.writeInt(m_nNodeQuant);
			//##### 2. write down the nodes, using the root node as a starter
			cRootNode = getRootNode();
			saveNodes(cRootNode, pFile, strFileName, strZipDir);
		}catch(IOException ioe){
			bResult = false;
		}
		return(bResult);
	}

	protected boolean prepareForSaveData(){
		boolean bResult = true;
		WCDocNode cRootNode;
		cRootNode = getRootNode();
		if(cRootNode == null) return(false);
		//##### 0. get the number of nodes
		m_nNodeQuant = findAllNodesQuant(cRootNode);
		//##### 0. setup their PREV and NEXT relationship Indexes
		if( !setNodesIndexes(cRootNode) ) return(false);
		return(bResult);
	}

	public int findAllNodesQuant(WCDocNode cRootNode){
		WCDocNode cNode = cRootNode;
		int nNodeQuant = 0;
		while(cNode != null){
			// index the NODE;
			cNode.m_nNodeIndex = nNodeQuant;
			nNodeQuant++;
			cNode = findNextNode(cNode, cRootNode);
		} // while(cNode)
		return(nNodeQuant);
	}
		
	public int findHtmlNodesQuant(WCDocNode cRootNode){
		WCDocNode cNode = cRootNode;
		int nNodeQuant = 0;
		while(cNode != null){
			// check the NODE;
			if(cNode.m_nFileType == WCDocNode.FT_HTML)
				nNodeQuant++;
			cNode = findNextNode(cNode, cRootNode);
		} // while(cNode)
		return(nNodeQuant);
	}

	public int findExistingFilesQuant(WCDocNode cRootNode, WCDoc doc){
		WCDocNode cNode = cRootNode;
		int nNodeQuant = 0;
		while(cNode != null){
			// check the NODE;
			if(doc.fileExists(cNode.m_strFileName))
				nNodeQuant++;
			cNode = findNextNode(cNode, cRootNode);
		} // while(cNode)
		return(nNodeQuant);

	}
		
	public boolean setNodesIndexes(WCDocNode cRootNode){
		boolean bResult = true;
		WCDocNode cNode = cRootNode;
		while(cNode != null){
			// check the NODE;
			cNode.m_nPrevNodeIndex	 = (cNode.m_cPrevNode != null)	?((cNode.m_cPrevNode != null) ? cNode.m_cPrevNode.m_nNodeIndex : -1)	:-1;
			cNode.m_nNextNodeIndex	 = (cNode.m_cNextNode != null)	?((cNode.m_cNextNode != null) ? cNode.m_cNextNode.m_nNodeIndex : -1)	:-1;
			cNode.m_nParentNodeIndex = (cNode.m_cParentNode != null) ?((cNode.m_cParentNode != null) ? cNode.m_cParentNode.m_nNodeIndex : -1):-1;
			cNode.m_nChildNodeIndex	 = (cNode.m_cChildNode != null) 	?((cNode.m_cChildNode != null) ? cNode.m_cChildNode.m_nNodeIndex : -1):-1;
			cNode = findNextNode(cNode, cRootNode);
		} // while(cNode)
		return(bResult);
	}

	//**************************************************************************
	//*	Retuns:
	//*		TRUE if successful
	//*		FALSE if there is no root
	//*	PARAMETERS:
	//*	- pFile -	a job file
	//**************************************************************************
	public boolean saveNodes(WCDocNode cRootNode, RandomAccessFile pFile, String strFileName, String strZipDir){
		boolean bResult = true;
		WCDocNode cNode;

		if(cRootNode == null) return(false);
		cNode = cRootNode;

		while(cNode != null){
			// save the NODE;
			cNode.saveData(pFile, strFileName, strZipDir);
			cNode = findNextNode(cNode, cRootNode);
		} // while(cNode)
		return(bResult);
	}

	//**************************************************************************
	//*	Retuns:
	//*		TRUE if successful
	//*		FALSE on an error
	//*	PARAMETERS:
	//*	- pFile -	a job file
	//**************************************************************************
	public boolean loadData(RandomAccessFile pFile, String strFileName, String strZipDir){
		boolean bResult = true;
		WCDocNode cRootNode;

		try{
			// The stored count includes the root; loadNodes takes it back out once the first node
			// has become the root.
			m_nNodeQuant = pFile.readInt();

			//##### 3. read the nodes, using the root node as a starter
			cRootNode = getRootNode();
			loadNodes(cRootNode, pFile, strFileName, strZipDir);
		}catch(IOException ioe){
			bResult = false;
		}

		return(bResult);
	}

	//**************************************************************************
	//*	returns:
	//*		TRUE	-	nodes were read
	//*		FALSE	-	there is no root
	//*	PARAMETERS:
	//*	- pFile -	a job file
	//**************************************************************************
	public boolean loadNodes(WCDocNode cRootNode, RandomAccessFile pFile, String strFileName, String strZipDir){
		boolean bResult = true;

		if(cRootNode == null) return(false);

		Vector nodeArray = new Vector();

		for(int i = 0; i < m_nNodeQuant; i++){
			WCDocNode cNode = new WCDocNode(WCDocNode.NDT_OTHER_FILE);
			if(!cNode.loadData(pFile, strFileName, strZipDir)){
				// A record that fails to load ends the read; only the i nodes read before it are
				// linked.
				m_nNodeQuant = i;
				break;
			}
			nodeArray.add(cNode);
		}
		// limit the node count
		m_nNodeQuant = java.lang.Math.min(m_nNodeQuant, MAX_NODE_QUANT + 1);

		// setup the tree structure based on the indexes previously set
		createTreeStructure(nodeArray);

		// the FIRST NODE becomes the NEW ROOT
		if(m_nNodeQuant > 0){
			m_nNodeQuant--;
			boolean bReplaceCurrentRoot = (cRootNode == m_cRootNode);
			WCDocNode cNode = (WCDocNode)nodeArray.get(0);
			if(bReplaceCurrentRoot){
				m_cRootNode = cNode;
			}
		}

		nodeArray.removeAllElements();
		return(bResult);
	}

	/**
	 * Rebuilds all four links of every loaded node from the indexes saved in the file. Links are
	 * matched against m_nNodeIndex, not array position, so an index that no loaded node carries
	 * yields a null link. A null element ends the pass.
	 */
	private boolean createTreeStructure(Vector nodeArray){
		WCDocNode cPrevNode = null;
		WCDocNode cNode;
		int			count = nodeArray.size();

		// now we will tie them all up to the tree,
		// using the indexes we saved for each node
		for(int i = 0; i < count; i++){
			cNode = (WCDocNode)nodeArray.get(i);
			if(cNode == null)	break;
			if(cPrevNode != null)
			{
				// reuse the links of the previous node when the saved indexes are the same
				if(cNode.m_nPrevNodeIndex == cPrevNode.m_nPrevNodeIndex)
				{
					cNode.m_cPrevNode = cPrevNode.m_cPrevNode;
				}
				else
				{
					// look for it in the array
					cNode.m_cPrevNode = findNodeInArray(nodeArray, cNode.m_nPrevNodeIndex, i, false);
				}
				if(cNode.m_nNextNodeIndex == cPrevNode.m_nNextNodeIndex)
				{
					cNode.m_cNextNode = cPrevNode.m_cNextNode;
				}
				else
				{
					// look for it in the array
					cNode.m_cNextNode = findNodeInArray(nodeArray, cNode.m_nNextNodeIndex, i, true);
				}
				if(cNode.m_nParentNodeIndex == cPrevNode.m_nParentNodeIndex)
				{
					cNode.m_cParentNode = cPrevNode.m_cParentNode;
				}
				else
					// look for it in the array
					cNode.m_cParentNode = findNodeInArray(nodeArray, cNode.m_nParentNodeIndex, i, false);
				if(cNode.m_nChildNodeIndex == cPrevNode.m_nChildNodeIndex)
				{
					cNode.m_cChildNode = cPrevNode.m_cChildNode;
				}
				else
					// look for it in the array
					cNode.m_cChildNode = findNodeInArray(nodeArray, cNode.m_nChildNodeIndex, i, true);
			}
			else
			{
				// Look for previous node in the tree
				cNode.m_cPrevNode	= findNodeInArray(nodeArray, cNode.m_nPrevNodeIndex, i, false);
				// Look for next node in the tree
				cNode.m_cNextNode	= findNodeInArray(nodeArray, cNode.m_nNextNodeIndex, i, true);
				// look for it in the array
				cNode.m_cParentNode = findNodeInArray(nodeArray, cNode.m_nParentNodeIndex, i, false);
				// look for it in the array
				cNode.m_cChildNode = findNodeInArray(nodeArray, cNode.m_nChildNodeIndex, i, true);
			}
		}
		return(true);
	}

	// searches for a node using Node Index in the nodeArray
	// search starts at index i, and expands to all other elements
	// if there's no such element, just returns NULL
	private WCDocNode findNodeInArray(Vector nodeArray, int nodeIdx, int i, boolean bIsNext){
		WCDocNode cNode = null;

 		// -1 is the "no link" value written by setNodesIndexes.
 		if(nodeIdx == -1) return(null);

		int	nCurIdx;
		int nArraySize = nodeArray.size();

		// try to look from the index i until the end of array
		if(bIsNext){
			nCurIdx = i;
			while(nCurIdx < nArraySize){
				cNode =(WCDocNode)nodeArray.get(nCurIdx);
				if(cNode == null)	break;
				if(cNode.m_nNodeIndex == nodeIdx)
					return(cNode);
				nCurIdx++;
			}
			// if we are still here, we didn't find it until the end of the array
			// lets start from the beginning
			nCurIdx = 0;
			while(nCurIdx < i){
				cNode = (WCDocNode)nodeArray.get(nCurIdx);
				if(cNode == null) return(null);
				if(cNode.m_nNodeIndex == nodeIdx)
					return(cNode);
				nCurIdx++;
			}
		}
		// return previous
		else{
			nCurIdx = i;
			while(nCurIdx >= 0){
				cNode =(WCDocNode)nodeArray.get(nCurIdx);
				if(cNode == null)	break;
				if(cNode.m_nNodeIndex == nodeIdx)
					return(cNode);
				nCurIdx--;
			}
			// if we are still here, we didn't find it until the beginning of the array
			// lets start from the end
			nCurIdx = nArraySize - 1;
			while(nCurIdx > i){
				cNode = (WCDocNode)nodeArray.get(nCurIdx);
				if(cNode == null) return(null);
				if(cNode.m_nNodeIndex == nodeIdx)
					return(cNode);
				nCurIdx--;
			}
		}
		return(null);
	}


	//*************************************************************************************
	//*
	//*	Purpose:
	//*		- init a tree ctrl, to load the tree into it
	//*	Parameters:
	//*		pTreeCtrl	-		(i/o) a tree control
	//*
	//*************************************************************************************
	public boolean initTreeControl(WCTree pTreeCtrl){
		// root node
		WCDocNode cRoot;
		WCDocNode cParentNode;
		WCDocNode cNode = null;

		// Pre-order ensures a parent's m_treeNode is set before its children are added. Nodes with
		// a null parent are not added.
		if( (cRoot = getRootNode()) == null) return(false);
		cRoot.m_treeNode = pTreeCtrl.setRoot(cRoot.m_strTitle, cRoot);
		cParentNode = cRoot;
		cNode = cRoot.m_cChildNode;
		while(cNode != null){
			cParentNode = cNode.m_cParentNode;
			// bypass the bad guys, when PARENT = NULL
			if(cParentNode != null)
				cNode.m_treeNode = pTreeCtrl.addNode(cNode.m_strTitle, cNode, cParentNode.m_treeNode);
			cNode = findNextNode(cNode, cRoot);
		}

		return(true);
	}


	//*************************************************************************************
	//*
	//*	Purpose:
	//*		- get some information about nodes for the Root
	//*	Parameters:
	//*		nQueuedNodes		-	number of selected nodes
	//*		nNodesInError		-	number of nodes that failed to load
	//*		bUndownloadedFiles	-	set if there is a node that can still be downloaded
	//*		dwTotalFileSize		-	total size of the loaded files
	//*		nFilesOnDisk		-	number of loaded files
	//*************************************************************************************
	public boolean findNodesInfo
	(	WCDocNode cRootNode
		, WCMisc.WCInt nQueuedNodes
		, WCMisc.WCInt nNodesInError
		, WCMisc.WCBool bUndownloadedFiles
		, WCMisc.WCLong dwTotalFileSize
		, WCMisc.WCInt nFilesOnDisk
		, WCDoc doc
	){
		WCDocNode cNode;
		boolean bResult = true;

		if(cRootNode == null) return(false);
		cNode = cRootNode;
		WCUrl cURL = new WCUrl();

		// Counters are only incremented, so the caller must zero them first. A selected node
		// counts as queued even when it is in error. bUndownloadedFiles is no longer checked once
		// it is true. checkNodeLinkLevel may change the sub-status code of nodes it rejects.
		// cRootNode itself is included.
		while(cNode != null){
			// check the NODE;
			if(cNode.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)	nQueuedNodes.m_nData++;
			else if(cNode.getStatus() == WCDocNode.NSTATUS_ERROR) nNodesInError.m_nData++;
			else if( cNode.getStatus() != WCDocNode.NSTATUS_DOWNLOADED
				  && cNode.getStatus() != WCDocNode.NSTATUS_FILTERED
				  && bUndownloadedFiles.m_bData == false
				){
				if( cURL.checkNodeFileURLandType(cNode, doc) && checkNodeLinkLevel(cNode, doc) )
					bUndownloadedFiles.m_bData = true;
			}
			if(cNode.getStatus() == WCDocNode.NSTATUS_DOWNLOADED){
				// get their size
				dwTotalFileSize.m_lData += cNode.m_dwFileSize;
				nFilesOnDisk.m_nData++;
			}
			cNode = findNextNode(cNode, cRootNode);
		} // while(cNode)

		return(bResult);
	}


	//*************************************************************************************
	//*
	//*	Purpose:
	//*		- get some information about nodes on a Tree
	//*	Parameters:
	//*	cRootNode	-	Root for a tree to get information for;
	//*	nTotalNodes -	total number of files on a tree
	//*	nDownloadedFiles - number of downloaded files
	//*	nTotalSize -	total SIZE of the tree ON DISK
	//*************************************************************************************
	public boolean findTreeInfo
	(	WCDocNode cRootNode
		, WCMisc.WCInt nTotalNodes
		, WCMisc.WCInt nDownloadedFiles
		, WCMisc.WCLong nTotalSize
		, WCMisc.WCInt nOupOfScopeNodes
		, WCMisc.WCInt nBadLinks
		, WCDoc doc
	){
		WCDocNode cNode;
		boolean bResult = true;
		if(cRootNode == null) return(false);
		WCUrl cURL = new WCUrl();
		cNode = cRootNode;
		while(cNode != null){
			// check the NODE;
			if(cNode.m_nType != WCDocNode.NDT_ROOT){
				nTotalNodes.m_nData++;
				// we get here the info from a status
				if(cNode.getStatus() == WCDocNode.NSTATUS_DOWNLOADED){
					nDownloadedFiles.m_nData++;
					nTotalSize.m_lData += cNode.m_dwFileSize;
				}
				else if(cNode.getStatus() == WCDocNode.NSTATUS_FILTERED)
					nOupOfScopeNodes.m_nData++;
				else if(cNode.getStatus() == WCDocNode.NSTATUS_ERROR)
					nBadLinks.m_nData++;
			}
			cNode = findNextNode(cNode, cRootNode);
		}

		return(bResult);
	}


	//*******************************************************************************
	//*	returns:
	//*		TRUE - if operation was succesful
	//*	PARAMETERS:
	//*		[i] cStartNode
	//*		[i] toStatus
	//*		[i] fromStatus	-	only nodes with this status are changed; 6 - any status
	//*
	//********************************************************************************
	public boolean changeNodeStatus(WCDocNode cStartNode, int toStatus, int fromStatus){
		if(cStartNode == null) return(false);
		WCDocNode cNode = cStartNode;
		while(cNode != null){
			// 1. change the status only if it is equal to the expected one
			if( (fromStatus == WCDocNode.NSTATUS_ALL) || (cNode.getStatus() == fromStatus) ){
				// Resetting every node to new turns downloaded nodes into recheck nodes instead.
				// The failure count is cleared whenever the target is NEW, including for those
				// turned into recheck nodes.
				if( fromStatus == WCDocNode.NSTATUS_ALL && toStatus == WCDocNode.NSTATUS_NEW ){
					if( cNode.getStatus() == WCDocNode.NSTATUS_DOWNLOADED )
						cNode.setStatus(WCDocNode.NSTATUS_RECHECK);
					else
						cNode.setStatus(toStatus);
				}else
					cNode.setStatus(toStatus);
				if(toStatus == WCDocNode.NSTATUS_NEW)
					cNode.m_nFailures = 0;
			}else if(fromStatus == WCDocNode.NSTATUS_TAKEN && cNode.getStatus() == WCDocNode.NSTATUS_FILTERED)
				cNode.setStatus(toStatus);
			cNode = findNextNode(cNode, cStartNode);
		}// while(cNode)
		return(true);
	}

	//*******************************************************************************
	//*	returns:
	//*		TRUE - if operation was succesful
	//*	PARAMETERS:
	//*	[i]			cStartNode	-	node to start from
	//*	[i]			nStatus		-	only nodes with this status are changed
	//*	[i]			nSubStatus	-	sub status that will be set for the node
	//********************************************************************************
	public boolean changeNodeSubStatus(WCDocNode cStartNode, int nStatus, int nSubStatus){
		if(cStartNode == null) return(false);
		WCDocNode cNode = cStartNode;
		while(cNode != null){
			if(cNode.getStatus() == nStatus){
				cNode.setSubStatus(nSubStatus);
				cNode.m_nFailures = 0;
			}
			cNode = findNextNode(cNode, cStartNode);
		}// while(cNode)
		return(true);
	}

	//#############################################################################################
	//###
	//###							data conversion subroutines
	//###
	//#############################################################################################
	//**************************************************************************
	//*	returns:
	//*		TRUE - if no error occurred
	//*	PARAMETERS:
	//*	cRootNode		-	node for which relative links are created
	//**************************************************************************
	public boolean prepareRelativeLinks(WCDocNode cRootNode, WCDoc doc, int nFilesQuantSafe){
		int		nFileCtr;
		if(cRootNode == null) return(false);

		nFileCtr = 0;
		WCParser parser = new WCParser(doc);

		WCDocNode cNode = cRootNode;
		WCUrl cURL = new WCUrl();

		// The loop stops as soon as isConvertingLinks turns false. FT_HTML files are split three
		// ways: CSS goes to replaceJS_CSSLinks, JavaScript goes to replaceAllLinks in JavaScript
		// mode, and the rest to plain replaceAllLinks. FT_JAVA files are converted only when they
		// are JavaScript.
		while(cNode != null && doc.isConvertingLinks() ){
			// check the NODE;
			if(cNode.getStatus() == WCDocNode.NSTATUS_DOWNLOADED){
				if(cNode.m_nFileType == WCDocNode.FT_HTML){
					if(!cURL.isCSSFile(cNode.m_strFileName))
					{
						if(!cURL.isJavaScriptFile(cNode.m_strFileName))
								parser.replaceAllLinks(cNode.m_strFileName, cNode, false/*bIsJavaScript*/);
						else
							parser.replaceAllLinks(cNode.m_strFileName, cNode, true/*bIsJavaScript*/);
					}else
						parser.replaceJS_CSSLinks(cNode.m_strFileName, cNode, false/*bIsJavaScript*/);
				}
				else if(cNode.m_nFileType == WCDocNode.FT_JAVA){
					if(cURL.isJavaScriptFile(cNode.m_strFileName)){
						parser.replaceJS_CSSLinks(cNode.m_strFileName, cNode, true/*bIsJavaScript*/);
					}
				}
			}
			String strStatus = "Converting Links...";
			// Every node walked advances the counter, whether converted or not. Example: the 4th
			// node of 10 gives (3+1)*100/10 = 40%. The value is capped at 100, and a zero total
			// leaves the percentage out instead of dividing by zero.
			if(nFilesQuantSafe != 0)
				strStatus += (" (" + Integer.toString(Math.min((nFileCtr+1)*100/nFilesQuantSafe,100))+ "%)");
			doc.updateDownloadInfo(strStatus, 32);

			nFileCtr++;
			cNode = findNextNode(cNode, cRootNode);
		}
		return(true);
	}

	//##############################################################################
	//###
	//###						(SEARCH function)
	//###
	//##############################################################################

	//**************************************************************************
	//*	Looks for the next node containing the given text
	//*	returns:
	//*		the node found, or NULL
	//*	PARAMETERS:
	//*		[i] cCurSelNode - node to start from
	//*		[i] strTitle - text to look for
	//*		[i] nCriteria - where and how to look:
	//*				1 - title, 2 - URL, 4 - file name, 8 - whole word, 16 - match case
	//*		[i] bFindNext - search forward; otherwise backward
	//*		[i] cInitialSearchNode - matching starts after this node is passed
	//**************************************************************************
	public WCDocNode findNode(WCDocNode cCurSelNode, String strTitle, int nCriteria, boolean bFindNext, WCDocNode cInitialSearchNode){
		boolean bRollOver = false;

		if(cCurSelNode == null) return(null);
		WCDocNode cSearchNode = cCurSelNode;

		while (cSearchNode != null)
		{
			if (bRollOver)
			{
				boolean bFullWord  = ( (nCriteria & 8) == 8 );
				boolean bMatchCase = ( (nCriteria & 0x10) == 16 );

				for(int nCtr = 0; nCtr < 3; nCtr++)
				{
					int nCurCriteria;
					String wcpSearchString;
					switch(nCtr)
					{
						// search in:
						case 0:
							nCurCriteria	= 1;
							wcpSearchString = cSearchNode.m_strTitle;
						break;

						case 1:
							nCurCriteria	= 2;
							wcpSearchString = cSearchNode.m_strURL;
						break;

						case 2:
							nCurCriteria	 = 4;
							wcpSearchString = cSearchNode.m_strFileName;
						break;

						default:
							nCurCriteria	= 0;
							wcpSearchString = "";
						break;
					}
					if(  (nCriteria & nCurCriteria) != nCurCriteria  )	continue;

					// Only the field is upper-cased, never strTitle, so a case-insensitive search
					// needs strTitle already in upper case.
					if(!bMatchCase)
						wcpSearchString = wcpSearchString.toUpperCase();

					// Only the first occurrence in a field is tested for whole words: searching
					// "cat" in the field "cats cat" gives no match.
					int nIndex = wcpSearchString.indexOf(strTitle);
					if(nIndex == -1)	continue;

					if(!bFullWord)	return(cSearchNode);

					// the match must not be preceded or followed by a letter
					boolean bResult = true;
					// Only ASCII letters count as word characters. Digits, '_' and all other
					// characters end a word, so "cat" matches whole-word in "cat2".
					if(nIndex != 0){
						char chLetter = wcpSearchString.charAt(nIndex - 1);
						if( (chLetter >= 'a' && chLetter <= 'z') || (chLetter >= 'A' && chLetter <= 'Z') )
							bResult = false;
					}
					if(bResult){
						int nEnd = nIndex + strTitle.length();
						if(nEnd < wcpSearchString.length()){
							char chLetter = wcpSearchString.charAt(nEnd);
							if( (chLetter >= 'a' && chLetter <= 'z') || (chLetter >= 'A' && chLetter <= 'Z') )
								bResult = false;
						}
					}
					if(bResult)	return(cSearchNode);
				}
			}

			// start matching once the initial node is passed; stop when it comes again
			if(cSearchNode == cInitialSearchNode){
				// The initial node is itself tested when it is reached the second time, before
				// null is returned. If it is never reached, no node is ever tested.
				if(bRollOver)	return(null);
				bRollOver = true;
			}

			if(bFindNext){
				cSearchNode = findNextNode(cSearchNode, cCurSelNode);
			}else{
				cSearchNode = findPrevNodeEx(cSearchNode, cCurSelNode);
			}
		}
		return(null);
	}


	//#############################################################################################
	//###
	//###							print subroutines
	//###
	//#############################################################################################
	//**************************************************************************
	//*	returns:
	//*		TRUE - if no error occurred
	//*		FALSE - in case of ERROR
	//*	PARAMETERS:
	//*		[i]		cRootNode		-	node whose files are printed
	//*		[i]		nFilesQuantSafe	-	number of files for this node (need it for progress bar);
	//*									CAN BE 0 (ZERO)
	//*		[i/o]	pFile			-	a print file
	//**************************************************************************
	public boolean prepareFileForPrinting(WCDocNode cRootNode, WCDoc doc, int nFilesQuantSafe, RandomAccessFile pFile){
		WCDocNode cNode;
		boolean bResult = true;

		if(cRootNode == null) return(false);

		int nFileCtr = 0;
		cNode = cRootNode;
		WCUrl cURL = new WCUrl();

		try{
			// Only downloaded HTML pages that are not CSS are appended. nFileCtr counts every node
			// walked and is passed on as the page's start number. Any exception ends the loop with
			// false.
			while(cNode != null && doc.isPrinting() ){
				// check the NODE; we can only process HTML pages!
				if(cNode.getStatus() == WCDocNode.NSTATUS_DOWNLOADED && (cNode.m_nFileType == WCDocNode.FT_HTML)
					&& !cURL.isCSSFile(cNode.m_strFileName)
					){
					parseAndAppendFile(cNode, doc, nFileCtr, pFile);
				}
				String strStatus = "Preparing Files for Printing...";
				if(nFilesQuantSafe != 0)
					strStatus += (" (" + Integer.toString(Math.min((nFileCtr+1)*100/nFilesQuantSafe,100))+ "%)");
				doc.updateDownloadInfo(strStatus, 32);
				nFileCtr++;
				cNode = findNextNode(cNode, cRootNode);
			}	// while(cNode)
		}catch(Exception e){
			bResult = false;
		}
		return(bResult);
	}

	//**************************************************************************
	//*	returns:
	//*		TRUE if no error occurred
	//*		FALSE on an error
	//*
	//*	PARAMETERS:
	//*		[i]		gNode		-	node whose file we gonna parse
	//*		[i]		nStartFileNo -
	//*		[i/o]	pFile -		a print file
	//**************************************************************************
	private boolean parseAndAppendFile(WCDocNode gNode, WCDoc doc, int nStartFileNo, RandomAccessFile pFile){
		boolean bResult = true;
		RandomAccessFile		pNewFile = null;
		StringBuffer wcstrings = new StringBuffer("");

		if(gNode == null){
			return(false);
		}

		try{
			File tmpf = File.createTempFile("wcprint", ".htm");
			pNewFile = new RandomAccessFile(tmpf, "rw");

			WCParser parser = new WCParser(doc);
			// the node's file is prepared into pNewFile, a temp file
			bResult = parser.prepareLinksForPrinting(gNode.getFileName(), gNode, doc, nStartFileNo, pNewFile);
			if(!bResult) {
				// delete the temp file
				pNewFile.close();
				doc.deleteFile(tmpf.getPath());
				// the page is skipped; not an error for the caller
				return(true);
			}

			//###
			//###<td> and </td> is necessary to ensure that every following
			//###node is in a new row...
			//###
			String strNewLineString = WCClass.getOsNewLineString();
			wcstrings.setLength(0);
			wcstrings.append(strNewLineString);
			wcstrings.append("<TR>");
			wcstrings.append(strNewLineString);
			wcstrings.append("<TD>");
			wcstrings.append(strNewLineString);
			pFile.writeBytes(wcstrings.toString());

			byte s_pbuf[] = new byte[(int)pNewFile.length()];
			pNewFile.seek(0);
			pNewFile.readFully(s_pbuf);
			pFile.write(s_pbuf);

			wcstrings.setLength(0);
			wcstrings.append(strNewLineString);
			wcstrings.append("</TD>");
			wcstrings.append(strNewLineString);
			wcstrings.append("</TR>");
			wcstrings.append(strNewLineString);
			pFile.writeBytes(wcstrings.toString());
			// close the temp file
			pNewFile.close();
			// delete the temp file
			doc.deleteFile(tmpf.getPath());

		}catch(Exception e){
			bResult = false;
		}
		return(bResult);
	}

	//#############################################################################################
	//###
	//###							projects export to a mobile device
	//###
	//#############################################################################################
	//*************************************************************************************
	//*
	//*	Purpose:
	//*		- copy all the files to a mobile device, optionally packed into
	//*		  intermediate ZIP archives
	//*	Parameters:
	//*		cRootNode			-	NODE to start at;
	//*		nFilesQuantSafe		-	number of files for this node (need it for progress bar);
	//*								CAN BE 0 (ZERO)
	//*		pchPathNameParam	-	target path on the device
	//*		pszStorageFolder	-	folder the relative file names are calculated from
	//*************************************************************************************
	public boolean copyProjectFilesToDevice
		(	WCDocNode cRootNode
			, WCDoc doc
			, int nFilesQuantSafe				// used for Progress bar
			, String pchPathNameParam			// file path
			, String userName
			, String password
			, String pszStorageFolder
		){
		boolean bResult = true;	// return value

		if(cRootNode == null)
			return(false);

		try{
			WCDocNode cNode = cRootNode;
			int nFileCtr = 0;
			WCUrl cURL = new WCUrl();
			WCiSaveWeb cWeb = new WCiSaveWeb();
			WCMisc copyLibrary = new WCMisc();
			boolean bFirstFile = true;
			boolean bUseZIP	= false;
			boolean bRepeatNode = false;		// process the same node again with a new ZIP
			boolean bNewZip = true;
			boolean bZipPending = false;		// a ZIP archive is not uploaded yet
			long dwZipFileSize = 0L;
			String pszZipArchiveFile = "";
			WCZipArchive wcZipArchive = new WCZipArchive();

			while(cNode != null && doc.isExportingProject() ){
				if(doc.fileExists(cNode.m_strFileName)){
					// remember the PATH for this URL
					String pchRelativePath = cURL.getRelativeFileName(cNode.getFileName(), pszStorageFolder);
					String pchSourceName = cNode.getFileName();
					boolean bUpload;

					// The first existing file is always uploaded on its own, with bFirstFile
					// passed to uploadFile. Intermediate ZIPs start with the second file.
					if(bFirstFile){
						bUpload = true;
						bUseZIP = false;
					}else if(!doc.m_wcProjectData.getUseIntermediateZip()){
						bUpload = true;
						bUseZIP = false;
					}else{
						bUseZIP = true;
						if(bNewZip){
							// brand new ZIP archive
							pszZipArchiveFile = File.createTempFile("wcinterm", ".zip").getPath();
							wcZipArchive.create(pszZipArchiveFile);
							bNewZip = false;
							wcZipArchive.addNewFile(cNode.getFileName(), pchRelativePath);
							dwZipFileSize += doc.getFileSize(cNode.getFileName());
							bUpload = false;
							bZipPending = true;
						}else{
							long dwIncomeFileSize = doc.getFileSize(cNode.getFileName());
							// Example with a limit of 10000: an archive holding 8000 plus a file
							// of 3000 gives 11000, so the archive is closed and uploaded, and the
							// same node comes round again to start a new archive. A new archive
							// takes its first file without a size check, so a single file above
							// the limit still goes in alone.
							if( dwZipFileSize + dwIncomeFileSize > doc.m_wcProjectData.getUseIntermediateZipMaxSize() ){
								// the archive is full: upload it and process this node again
								wcZipArchive.close();
								bUpload = true;
								bNewZip = true;
								dwZipFileSize = 0L;
								bRepeatNode = true;
							}else{
								wcZipArchive.addNewFile(cNode.getFileName(), pchRelativePath);
								dwZipFileSize += dwIncomeFileSize;
								bUpload = false;
							}
						}
						// is it an end of the loop ?
						if(findNextNode(cNode, cRootNode) == null){
							wcZipArchive.close();
							bUpload = true;
						}
						if(bUpload){
							// upload the ZIP instead of the current file
							pchSourceName = pszZipArchiveFile;
							pchRelativePath = cURL.findShortFileName(pszZipArchiveFile);
						}
					}

					if(bUpload){
						boolean bUploaded = cWeb.uploadFile(doc, pchPathNameParam, pchSourceName, pchRelativePath, userName, password, bFirstFile, copyLibrary.m_pString, bUseZIP);
						// erase the ZIP file
						if( bUseZIP ){
							doc.deleteFile(pszZipArchiveFile);
							bZipPending = false;
						}
						if(!bUploaded){
							String strQuestion = String.format("Failed to copy this file to the device (%1$s)\n%2$s\n\nDo you want co Continue?\n",
									copyLibrary.m_pString.m_strData, pchSourceName);
							// Declining ends the export, and the method still returns true.
							// Accepting goes on with the next node.
							if(!doc.m_wcFrame.askQuestion(strQuestion)){
								bResult = true;
								break;
							}
						}
					}
					if(bFirstFile)	bFirstFile = false;
					updateExportProgressBar(nFileCtr, nFilesQuantSafe, doc);
				}
				// A repeated node keeps its counter and stays current, so the next pass handles it
				// with a fresh archive.
				if(!bRepeatNode){
					nFileCtr++;
					cNode = findNextNode(cNode, cRootNode);
					// if the last file was inside a ZIP
					if(cNode == null && bZipPending){
						wcZipArchive.close();
						cWeb.uploadFile(doc, pchPathNameParam, pszZipArchiveFile, cURL.findShortFileName(pszZipArchiveFile), userName, password, bFirstFile, copyLibrary.m_pString, bUseZIP);
						doc.deleteFile(pszZipArchiveFile);
						bZipPending = false;
					}
					continue;
				}
				bRepeatNode = false;
			}	// while(cNode)

			if(bResult)
				doc.updateDownloadInfo("Project Export is completed.", 32);
			return(bResult);
		}
		catch(Exception e)
		{
			bResult = false;
		}
		return(bResult);

	}

	//*************************************************************************************
	//*
	//*	Purpose:
	//*		- copy all the files to a specified directory
	//*	Parameters:
	//*		cRootNode			-	NODE to start at;
	//*		nFilesQuantSafe		-	number of files for this node (need it for progress bar);
	//*								CAN BE 0 (ZERO)
	//*		rootFolder			-	folder the relative file names are calculated from
	//*		toDir				-	target directory
	//*************************************************************************************
	public boolean copyProjectFilesToDirectory
		(	WCDocNode cRootNode
			, WCDoc doc
			, int nFilesQuantSafe				// used for Progress bar
			, String pchPathNameParam			// file path
			, String rootFolder
			, String toDir
		){
		boolean bResult = true;	// return value

		if(cRootNode == null)
			return(false);

		try
		{
		   boolean copyResult = true;
		   WCDocNode cNode = cRootNode;
		   int cnt = 0;
		   WCUrl cURL = new WCUrl();
		   // root directory must exist
		   if(toDir == null || toDir.trim().isEmpty())
		   {
		      doc.updateDownloadInfo("Invalid export directory", 32);
		      return false;
		   }
		   // remove the trailer '/', if any
		   toDir = toDir.trim();
		   // Only one trailing '/' is removed, so toDir + "/" + relative name carries no doubled
		   // slash there.
		   if (toDir.endsWith("/")) 
		   {
		      toDir = toDir.substring(0, toDir.length() - "/".length());
		   }
		   if (!doc.dirExists(toDir) && !doc.createDir(toDir))
		   {
		      doc.updateDownloadInfo("Failed to create export directory", 32);
		      return false;
		   }
		   while(cNode != null && doc.isExportingProject() ){
		      if(doc.fileExists(cNode.m_strFileName)) 
		      {
		         // remember the PATH for this URL
		         String fileName = cNode.getFileName();
		         String relativeFileName = cURL.getRelativeFileName(fileName, rootFolder);
		         // construct the TARGET NAME
		         if(!doc.copyFile(fileName, toDir + "/" + relativeFileName)) 
		         {
		            // A failed copy does not stop the export; it only changes the final status
		            // message. The method returns false only on an exception or an unusable target
		            // directory.
		            copyResult = false;
		         }
		      }
		      updateExportProgressBar(cnt++, nFilesQuantSafe, doc);
		         cNode = findNextNode(cNode, cRootNode);
		     } // while(cNode)

		   if(copyResult)
		   {
		      doc.updateDownloadInfo("Project Export is completed.", 32);
		   }
		   else
		   {
		      doc.updateDownloadInfo("Some files couldn't be exported", 32);
		   }
		}
		catch(Exception e)
		{
			bResult = false;
		}
		return(bResult);
	}

// displays progress while exporting
private void updateExportProgressBar(int fileCounter, int totalFiles, WCDoc doc) {
   String strStatus = "Exporting project...";
   if(totalFiles != 0) {
      // Example: fileCounter 9 of 20 gives (9+1)*100/20 = 50%. The value is capped at 100, and a
      // zero total shows no percentage.
      strStatus += (" (" + Integer.toString(Math.min((fileCounter + 1) * 100 / totalFiles,100))+ "%)");
   }
   doc.updateDownloadInfo(strStatus, 32);
}

// queue of non-HTML nodes for the download priority
public void addNodeToNonHtmlQueue(WCDocNode node, WCDoc doc)
{
   // Nodes are queued only in the PRO product with images-first on, and only NDT_OTHER_FILE nodes;
   // otherwise the call does nothing.
   if(downloadNonHtmlFirst(doc))
   {
      if(node.m_nType == WCDocNode.NDT_OTHER_FILE)
      {
         m_queueNonHtml.addNode(node);
      }
   }
}

private boolean downloadNonHtmlFirst(WCDoc doc)
{
   if(WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
   {
      return doc.m_wcProjectData.m_bDownloadImagesFirst;
   }
   return false;
}

// queue of HTML nodes, checked first when optimizing for large sites
public void addNodeToHtmlQueue(WCDocNode node, WCDoc doc)
{
	// Nodes are queued only in the PRO product with the large-download option on, and only
	// NDT_HTML nodes; otherwise the call does nothing.
	if (optimizeForLargeSites(doc))
	{
		if (node.m_nType == WCDocNode.NDT_HTML)
			m_queueHtml.addNode(node);
	}
}

private boolean optimizeForLargeSites(WCDoc doc)
{
	if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
	{
		return doc.m_wcProjectData.m_bOptimizeForLargeDownload;
	}
	return false;
}

}
