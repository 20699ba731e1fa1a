/*
 * Holds one entry of a download tree and its bookkeeping: URL, local file name, file type and
 * subtype, crawl status, levels and size. Nodes form a tree through a first-child reference,
 * prev/next sibling references and a parent reference. setRelativeNodes links a new node under or
 * after an existing one, and clean unlinks it. The sub-status int packs two 16-bit halves, a
 * sub-status and a signed code, through the WORD helpers. saveData and loadData write and read the
 * fields in one fixed order, with URL and file name made relative to a start URL and start file;
 * the object references are not written, only the integer index fields.
 */
package wc;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.tree.DefaultMutableTreeNode;

public class WCDocNode {
    /**
     * Node kinds kept in m_nType. setRelativeNodes sets sibling and parent links only when the
     * node it links against is NDT_ROOT, NDT_HTML or NDT_OTHER_FILE.
     */
    static final int        NDT_UNKNOWN         = 0x0000;
    static final int        NDT_ROOT            = 0x0001;
    static final int        NDT_HTML            = 0x0002;
    static final int        NDT_OTHER_FILE      = 0x0003;
    static final int        NDT_DIR            	= 0x0004;

    static final int        FT_SELECT_QUANT     = 8;
    /**
     * File-type groups are distinct bits, so FT_ALL is all nine ORed together: 0x001 through 0x100
     * gives 0x1FF. Each value fits in the low 16 bits that saveData gives the file type.
     */
    static final int        FT_UNKNOWN          = 0x0000;
    static final int        FT_HTML             = 0x0001;
    static final int        FT_IMAGE            = 0x0002;
    static final int        FT_VRML             = 0x0004;
    static final int        FT_AUDIO            = 0x0008;
    static final int        FT_VIDEO            = 0x0010;
    static final int        FT_JAVA             = 0x0020;
    static final int        FT_OTHER            = 0x0040;// Shockwave belongs to this group
    static final int        FT_DOCUMENT         = 0x0080;// PDF belongs to this group
    static final int        FT_ARCHIVE          = 0x0100;
    static final int        FT_ALL              = 0x01FF;
    //Sub Types
    static final int        FST_UNKNOWN         = 0x0000;
    /**
     * Subtypes are numbered per group, so one value means different things under different groups:
     * 1 is SVG under FT_IMAGE but PDF under FT_DOCUMENT. Read them only together with m_nFileType.
     */
    static final int        FST_NORMAL          = 0x0000;
    static final int        FST_HTML_NORMAL     = 0x0000;
    static final int        FST_HTML_XML        = 0x0001;
    static final int        FST_HTML_WML        = 0x0002;//Wireless(mobile) markup language
    static final int        FST_HTML_FTP_DIR    = 0x0003;//FTP dir
    static final int        FST_IMAGE_NORMAL    = 0x0000;
    static final int        FST_IMAGE_SVG       = 0x0001;
    static final int        FST_AUDIO_NORMAL    = 0x0000;
    static final int        FST_AUDIO_M3U       = 0x0001;
    static final int        FST_VIDEO_NORMAL    = 0x0000;
    static final int        FST_VIDEO_FLV       = 0x0001;
    static final int        FST_DOCUMENT_NORMAL = 0x0000;
    static final int        FST_DOCUMENT_PDF    = 0x0001;
    static final int        FST_DOCUMENT_VRML   = 0x0002;
    static final int        FST_OTHER_NORMAL    = 0x0000;
    static final int        FST_OTHER_SWF       = 0x0001;

    /**
     * initialize gives m_nLevel and m_nLinkLevel LEVEL_INITIALIZED, the largest int.
     * LEVEL_OTHERSITE has its top two bits set, so as an int it is negative.
     */
    static final int        LEVEL_INITIALIZED   = 0x7FFFFFFF;
    static final int        LEVEL_ROOT          = 0x00000000;
    static final int        LEVEL_OTHERSITE     = 0xC0000000;

    /**
     * Main states kept in m_nStatus. getStatusDescription shows NSTATUS_NEW, NSTATUS_RECHECK and
     * any value its switch does not name as "To be analyzed".
     */
    static final int        NSTATUS_NEW         = 0x0000;
    static final int        NSTATUS_TAKEN       = 0x0001;
    static final int        NSTATUS_DOWNLOADED  = 0x0002;
    static final int        NSTATUS_ERROR       = 0x0003;
    static final int        NSTATUS_RECHECK     = 0x0004;
    static final int        NSTATUS_FILTERED    = 0x0005;
    static final int        NSTATUS_ALL         = 0x0006;

    /**
     * Values for the low 16 bits of m_nSubStatus, written by setSubStatus and read by
     * getSubStatus.
     */
    static final int        NSUBSTATUS_INIT        = 0x0000;
    static final int        NSUBSTATUS_SELECTED    = 0x0001;
    static final int        NSUBSTATUS_INCLUDE     = 0x0002;
    static final int        NSUBSTATUS_CONVERTED   = 0x0003;
    static final int        NSUBSTATUS_TO_CONVERT  = 0x0004;

    static final int        NSUBCODE_INIT       = 0x0000;
    /**
     * In the high 16 bits of m_nSubStatus this is stored as 0xFFFF, and getSubStatusCode turns it
     * back into -1.
     */
    static final int        NSUBCODE_INCOMPLETE = -1;// -1 - incomplete download
    //Filtered
    static final int        FILTERED_UNKNOWN    = 0x0000;
    /**
     * Reasons stored as the sub-status code of a node whose status is NSTATUS_FILTERED.
     * getStatusDescription maps each one to a text.
     */
    static final int        FILTERED_DOMAIN     = 0x0001;
    static final int        FILTERED_URLFILTER  = 0x0002;
    static final int        FILTERED_FILEFILTER = 0x0003;
    static final int        FILTERED_TOOBIG     = 0x0004;
    static final int        FILTERED_TOOSMALL   = 0x0005;
    static final int        FILTERED_PREVIEW    = 0x0006;
    static final int        FILTERED_GODOWN     = 0x0007;
    static final int        FILTERED_LEVEL      = 0x0008;

    static final int        SELECT_ROOTNODE     = -1;
    static final int        NULL_NODE_REFERENCE = -1;

    static final int        SUBFOLDER_LEVEL     = 3;

    static final String     JAVA_EXT_TEXT       = "js";
    static final String     JAVA_EXT_BIN        = "class";
    static final String     SHOCKWAVE_EXT       = "swf";
    static final String     CSS_EXT_TEXT        = "css";
    static final String     PDF_EXT             = "pdf";
    static final String     VRML_EXT            = "wrl";
    static final String     VRML_COMPRESSED_EXT = "wrz";
    static final String     M3U_EXT             = "m3u";
    static final String     FLV_EXT             = "flv";
    static final String     SVG_EXT             = "svg";
    static final String     SVG_COMPRESSED_EXT  = "svgz";

    /**
     * One of the NDT_ values. A root node writes four fewer fields in saveData, and the type of
     * the node passed to setRelativeNodes decides where a new node goes.
     */
    int              m_nType;
    String           m_strTitle; //node's title
    //filename and URL
    int              m_nFileType;
    int              m_nFileSubType;
    boolean          m_bEnabled;
    int              m_nLevel; //nesting level where file was found
    int              m_nLinkLevel; //nesting level where link was found
    String           m_strURL; //full url
    String           m_strFileName; //file name
    int              m_nStatus;
    /**
     * Two 16-bit halves: the low half is an NSUBSTATUS_ value and the high half a signed code. Go
     * through the accessor methods rather than the raw int.
     */
    int              m_nSubStatus;
    int              m_nFailures; //Number of failed attempts to load this file
    long             m_dwFileSize; //File Size
    WCDocNode        m_cPrevNode; //Next Node and Previous Node
    WCDocNode        m_cNextNode;
    /**
     * m_cChildNode refers only to the first child. Later children are reached through that child's
     * m_cNextNode chain, and setRelativeNodes gives each of them m_cParentNode equal to the
     * parent.
     */
    WCDocNode        m_cParentNode; //Parent node and child node
    WCDocNode        m_cChildNode;
    /**
     * saveData and loadData only copy these numbers. Turning them into the reference fields is not
     * done in this class.
     */
    int              m_nNodeIndex; //These indexes are for the time, 
    int              m_nPrevNodeIndex; //while we serialize nodes
    int              m_nNextNodeIndex;
    int              m_nParentNodeIndex;
    int              m_nChildNodeIndex;
    DefaultMutableTreeNode m_treeNode;// tree's node reference

    public WCDocNode(int nType) {
        initialize(nType);
    }
    /**
     * Resets every field, links included, but only on this node: neighbours that point to this
     * node keep those references, so call clean first if the node is in a tree.
     */
    public void initialize(int nType) {
        m_nType = nType;

        // Strings start empty rather than null, so setURL's indexOf and saveData's writeUTF calls
        // always have a value to work on.
        setTitle("");
        setURL("");
        setFileName("");

        m_cPrevNode = null;
        m_cNextNode = null;
        m_cParentNode = null;
        m_cChildNode = null;

        m_nNodeIndex = 0; //These indexes are for the time, 
        m_nPrevNodeIndex = 0; //while we serialize nodes
        m_nNextNodeIndex = 0;
        m_nParentNodeIndex = 0;
        m_nChildNodeIndex = 0;

        m_nFileType = FT_UNKNOWN;
        m_nFileSubType = FST_UNKNOWN;
        m_bEnabled = true;
        m_nLevel = LEVEL_INITIALIZED;
        m_nLinkLevel = LEVEL_INITIALIZED;
        m_nStatus = NSTATUS_NEW;
        m_nSubStatus = NSUBSTATUS_INIT;
        m_nFailures = 0;
        m_dwFileSize = 0;
        m_treeNode = null;
    }
    /**
     * Unlinks this node from its four neighbours and clears its own links. A neighbour's back
     * reference is cleared only if it points at this node: for a second child, the parent's
     * m_cChildNode refers to the first child and is left alone. The neighbours are not joined to
     * each other, so the previous sibling's m_cNextNode becomes null rather than the next sibling.
     */
    public void clean() {
        if ( m_cPrevNode != null && m_cPrevNode.m_cNextNode == this ) { // Make sure we clean references to the node itself only.
            m_cPrevNode.m_cNextNode = null;
        }
        if ( m_cNextNode != null && m_cNextNode.m_cPrevNode == this ) {
            m_cNextNode.m_cPrevNode = null;
        }
        if ( m_cParentNode != null && m_cParentNode.m_cChildNode == this ) {
            m_cParentNode.m_cChildNode = null;
        }
        if ( m_cChildNode != null && m_cChildNode.m_cParentNode == this ) {
            m_cChildNode.m_cParentNode = null;
        }
        m_cPrevNode = null; //Next Node and Previous Node
        m_cNextNode = null;
        m_cParentNode = null; //Parent node and child node
        m_cChildNode = null;
    }
    
    /**
     * PrevNode must not be null. If it is the root, or an HTML node with bChild true, this node
     * becomes its last child. If it is an HTML node with bChild false, or an other-file node, this
     * node is inserted right after it as a sibling with the same parent. For any other PrevNode
     * type, the prev, next and parent links are not set, and only m_cChildNode is cleared.
     */
    public void setRelativeNodes(WCDocNode PrevNode, boolean bChild) {
        // Walks the root's sibling chain from its first child; the current last child becomes this
        // node's previous sibling, or null when the root has no children yet.
        if ( PrevNode.m_nType == NDT_ROOT ) {
            if ( PrevNode.m_cChildNode != null ) {
                WCDocNode localNode = PrevNode.m_cChildNode;
                while ( localNode.m_cNextNode != null ) {
                    localNode = localNode.m_cNextNode;
                }
                m_cPrevNode = localNode;
            }
            else {
                m_cPrevNode = null;
            }
        }
        else if ( PrevNode.m_nType == NDT_HTML ) {
            if ( bChild ) {
                if ( PrevNode.m_cChildNode != null ) {
                    WCDocNode localNode = PrevNode.m_cChildNode;
                    while ( localNode.m_cNextNode != null ) {
                        localNode = localNode.m_cNextNode;
                    }
                    m_cPrevNode = localNode;
                }
                else {
                    m_cPrevNode = null;
                }
            }
            else {
                // Sibling insertion: PrevNode itself is the previous node.
                m_cPrevNode = PrevNode;
            }
        }
        else if ( PrevNode.m_nType == NDT_OTHER_FILE ) {
            m_cPrevNode = PrevNode;
        }
        // A node appended as a last child has nothing after it. A node inserted as a sibling takes
        // over PrevNode's old next node, which has to be read here, before PrevNode.m_cNextNode is
        // overwritten further down.
        if ( PrevNode.m_nType == NDT_ROOT || ( PrevNode.m_nType == NDT_HTML && bChild ) ) {//var that points to the node
            m_cNextNode = null;
        }
        else if ( PrevNode.m_nType == NDT_OTHER_FILE || PrevNode.m_nType == NDT_HTML ) {
            m_cNextNode = PrevNode.m_cNextNode;//var that points to the node
        }
        if ( PrevNode.m_nType == NDT_ROOT ) {
            m_cParentNode = PrevNode;//points to parent node
        }
        else if ( PrevNode.m_nType == NDT_HTML ) {
            if ( bChild ) {
                m_cParentNode = PrevNode;//points to parent node
            }
            else {
                // A sibling shares PrevNode's parent, which is null if PrevNode has none.
                m_cParentNode = PrevNode.m_cParentNode;
            }
        }
        else if ( PrevNode.m_nType == NDT_OTHER_FILE ) {
            m_cParentNode = PrevNode.m_cParentNode;//points to parent node
        }
        m_cChildNode = null;
        // Second pass: make the neighbours point back to this node. For a child append, this node
        // becomes the first child, or the old last child's m_cNextNode is set to it; the chain has
        // not changed since the first walk, so both walks reach the same node.
        if ( PrevNode.m_nType == NDT_ROOT ) {
            if ( PrevNode.m_cChildNode == null ) {
                PrevNode.m_cChildNode = this;//points to the children node
            }
            else {
                WCDocNode localNode = PrevNode.m_cChildNode;
                while ( localNode.m_cNextNode != null ) {
                    localNode = localNode.m_cNextNode;
                }
                localNode.m_cNextNode = this;//points to the children node
            }
        }
        else if ( PrevNode.m_nType == NDT_HTML ) {
            if ( bChild == true ) {
                if ( PrevNode.m_cChildNode == null ) {
                    PrevNode.m_cChildNode = this;//points to the children node
                }
                else {
                    WCDocNode localNode = PrevNode.m_cChildNode;
                    while ( localNode.m_cNextNode != null ) {
                        localNode = localNode.m_cNextNode;
                    }
                    localNode.m_cNextNode = this;//points to the next node
                }
            }
            else {
                // Example: with A.next being C, linking B after A gives A.next = B, B.prev = A,
                // B.next = C and C.prev = B.
                PrevNode.m_cNextNode = this;//points to the next node
                if ( m_cNextNode != null ) {
                    m_cNextNode.m_cPrevNode = this;
                }
            }
        }
        else if ( PrevNode.m_nType == NDT_OTHER_FILE ) {
            PrevNode.m_cNextNode = this; //points to the next node
            if ( m_cNextNode != null ) {
                m_cNextNode.m_cPrevNode = this;
            }
        }
    }
    public void setTitle(String strTitle) {
        m_strTitle = strTitle;
    }
    public String getTitle() {
        return m_strTitle;
    }
    //--------  URL  -------------------------------
    public void setURL(String strURL) {
        // Everything from the first '#' on is dropped, so "dir/file.html#Top" is stored as
        // "dir/file.html". strURL must not be null.
        int n = 0;
        if ( ( n = strURL.indexOf("#") ) != -1 ) {//strings like http://site.example/12/34/file.html#Top
            strURL = strURL.substring(0, n); //We are going to cut everything started with #
        }
        m_strURL = strURL;
    }
    public String getURL() {
        return m_strURL;
    }
    //-------  File Name ---------------------------
    public void setFileName(String strName) {
        m_strFileName = strName;
    }
    public String getFileName() {
        return m_strFileName;
    }
    //--------------------------------------------
    public int getStatus() {
        return m_nStatus;
    }
    public void setStatus(int nStatus) {
        m_nStatus = nStatus;
    }
    public void setSubStatus(int nSubStatus) {
        // Replaces only the low 16 bits and keeps the code in the high half. WORD cuts off any
        // bits above 0xFFFF.
        m_nSubStatus = MAKEDWORD(WORD(nSubStatus), HIWORD(m_nSubStatus));
    }
    public int getSubStatus() {
        return LOWORD(m_nSubStatus);
    }
    public void setSubStatusCode(int nCode) {
        // Replaces only the high 16 bits. A negative code keeps only its low 16 bits, so -1 is
        // stored as 0xFFFF.
        m_nSubStatus = MAKEDWORD(LOWORD(m_nSubStatus), WORD(nCode));
    }
    public int getSubStatusCode() {
        // HIWORD gives an unsigned value, 0 to 0xFFFF. Values above 0xFFF0 are read as negatives
        // by subtracting 0x10000: 0xFFFF gives 65535 - 65535 - 1 = -1. So codes from -15 up to
        // 0xFFF0 come back as set, while -16 is stored as 0xFFF0 and returns as 65520.
        int nCode = HIWORD(m_nSubStatus);
        if ( nCode > 0xFFF0 ) {
            nCode = nCode -0xFFFF -1;
        }
        return nCode;
    }
    public int getNodeFolderLevel() {
        // Counts the ancestors up the parent chain and subtracts one. A direct child of the root
        // gets 0, its child gets 1, and a node with no parent gets -1.
        int nLevel = 0;
        WCDocNode ptrNode = m_cParentNode;
        while ( ptrNode != null ) {
            nLevel++;
            ptrNode =  ptrNode.m_cParentNode;
        }
        nLevel--;
        return nLevel;
    }
    public boolean saveData(RandomAccessFile fileOut, String strStartURL, String strStartFile) {
        // Writes the record in the field order that loadData reads. For a root node, the URL, file
        // name, packed type and status are skipped. URL and file name are written in the relative
        // form that WCUrl produces against strStartURL and strStartFile. An IOException is caught
        // and reported only as false, and part of the record may already be written by then.
        boolean bSuccess = true;
        try {
            fileOut.writeInt(m_nType);
            fileOut.writeUTF(m_strTitle); //Text
            if ( m_nType != NDT_ROOT ) {
                WCUrl cUrl = new WCUrl();
                fileOut.writeUTF(cUrl.getRelativeURL(m_strURL, strStartURL) ); //Absolute Url
                fileOut.writeUTF(cUrl.getRelativeFileName(m_strFileName, strStartFile)); //file name inside the repository
                // Type in the low half, subtype in the high half: FT_DOCUMENT with
                // FST_DOCUMENT_PDF is written as 0x00010080.
                fileOut.writeInt(MAKEDWORD(( char )m_nFileType, ( char )m_nFileSubType));
                fileOut.writeInt(m_nStatus);
            }
            fileOut.writeInt(m_nLevel);
            fileOut.writeInt(m_nLinkLevel);
            // Both halves of the sub-status go out as one int.
            fileOut.writeInt(m_nSubStatus);
            fileOut.writeLong(m_dwFileSize);
            fileOut.writeInt(m_nNodeIndex); //These indexes are for the time, 
            fileOut.writeInt(m_nPrevNodeIndex); //while we serialize nodes
            fileOut.writeInt(m_nNextNodeIndex);
            fileOut.writeInt(m_nParentNodeIndex);
            fileOut.writeInt(m_nChildNodeIndex);
        }
        catch ( IOException io ) {
            bSuccess = false;
        }
        return bSuccess;
    }
    public boolean loadData(RandomAccessFile fileIn, String strStartURL, String strStartFile) {
        // Reads one record in saveData's order. m_nType comes first and decides whether the URL,
        // file name, packed type and status follow. URL and file name are rebuilt from relative
        // form with WCUrl, so strStartURL and strStartFile should match the values used when
        // saving. Links and m_treeNode are not touched. On an IOException it returns false, and
        // the fields read before the failure keep their new values.
        boolean bSuccess = true;
        try {
            int nNum;
            m_nType = fileIn.readInt();
            m_strTitle = fileIn.readUTF(); //Text
            if ( m_nType != NDT_ROOT ) {
                WCUrl cUrl = new WCUrl();
                m_strURL = cUrl.getFullURL(fileIn.readUTF(), strStartURL); //Absolute Url
                m_strFileName = cUrl.getFullFileName(fileIn.readUTF(), strStartFile); //file name inside the repository
                nNum = fileIn.readInt();
                // Splits the packed int: the low half is the file type and the high half the
                // subtype.
                m_nFileType = LOWORD(nNum);
                m_nFileSubType = HIWORD(nNum);
                m_nStatus = fileIn.readInt();
            }
            m_nLevel = fileIn.readInt();
            m_nLinkLevel = fileIn.readInt();
            m_nSubStatus = fileIn.readInt();
            m_dwFileSize = fileIn.readLong();
            m_nNodeIndex = fileIn.readInt(); //These indexes are for the time, 
            m_nPrevNodeIndex = fileIn.readInt(); //while we serialize nodes
            m_nNextNodeIndex = fileIn.readInt();
            m_nParentNodeIndex = fileIn.readInt();
            m_nChildNodeIndex = fileIn.readInt();
        }
        catch ( IOException io ) {
            bSuccess = false;
        }
        return bSuccess;
    }
    public String getStatusDescription() {
        // Adds " - reason" when there is a reason. An error with code 5 gives "Error - 5", and an
        // error with code 0 just "Error". A filtered node with FILTERED_TOOBIG gives "Filtered out
        // - file is too big", and an unnamed filter code gives "Filtered out".
        String strState = "";
        String strReason = "";
        switch ( getStatus() ) {
        case NSTATUS_TAKEN:
            strState = "Downloading";
            break;
        case NSTATUS_DOWNLOADED:
            strState = "Downloaded";
            break;
        case NSTATUS_ERROR:
            strState = "Error";
            if ( getSubStatusCode() != NSUBCODE_INCOMPLETE ) {
                int nCode = getSubStatusCode();
                if ( nCode != 0 ) {
                    strReason = Integer.toString(nCode);
                }
            }
            else {
                strReason = "Incomplete download";
            }
            break;
        case NSTATUS_FILTERED:
            strState = "Filtered out";
            switch ( getSubStatusCode() ) {
            case FILTERED_DOMAIN:
                strReason = "file is located on a different server";
                break;
            case FILTERED_URLFILTER:
                strReason = "URL Filter";
                break;
            case FILTERED_FILEFILTER:
                strReason = "File Filter";
                break;
            case FILTERED_TOOBIG:
                strReason = "file is too big";
                break;
            case FILTERED_TOOSMALL:
                strReason = "file is too small";
                break;
            case FILTERED_PREVIEW:
                strReason = "preview mode";
                break;
            case FILTERED_GODOWN:
                strReason = "file is located outside starting directory";
                break;
            case FILTERED_LEVEL:
                strReason = "Level restriction";
                break;
            default:
                strReason = "";
                break;
            }
            break;
        default:
            strState = "To be analyzed";
            break;
        }
        if ( strReason.length() > 0 ) {
            strState += " - " + strReason;
        }
        return strState;
    }

    /**
     * WORD and LOWORD both keep the low 16 bits as an unsigned char, and HIWORD shifts the top 16
     * bits down. MAKEDWORD puts nLow in the low half and nHigh in the high half, so a high half of
     * 0x8000 or more gives a negative int.
     */
    private char WORD(int n) {
        return ( char )( n & 0x0000FFFF );
    }
    private char LOWORD(int n) {
        return ( char )( n & 0x0000FFFF );
    }
    private char HIWORD(int n) {
        return ( char )( ( n >> 16 ) & 0x0000FFFF );
    }
    private int MAKEDWORD(char nLow, char nHigh) {
        return ( nLow + ( nHigh << 16 ) );
    }

    /**
     * Chooses NDT_HTML for HTML and Java types and for the kinds the is*Node helpers detect, and
     * NDT_OTHER_FILE otherwise; it always returns true. The helpers read this node's own
     * m_nFileSubType and m_strURL, so set those before calling; only the group comes from
     * nFileType.
     */
    public boolean setNodeType(int nFileType) {
        // html, java, pdf, swf, wrl, wrz, m3u, flv, svg, svgz
        if ( nFileType == FT_HTML || 
             nFileType == FT_JAVA ||
             isPdfNode(nFileType) ||
             isSwfNode(nFileType) ||
             isVrmlNode(nFileType) ||
             isM3UNode(nFileType) ||
             isFlvNode(nFileType) ||
             isSvgNode(nFileType) 
            ) {
            m_nType = NDT_HTML;
        }
        else {
            m_nType = NDT_OTHER_FILE;
        }
        return true;
    }
    public static int findNodeType(int nFileType, String strURL) {
        int n;
        // html, java, pdf, swf, wrl, wrz, m3u, flv, svg, svgz
        if ( nFileType == FT_HTML || 
             nFileType == FT_JAVA ) {
            return NDT_HTML;
        }
        else if ( (n = strURL.lastIndexOf('.')) != -1 ) {
            String strExt = strURL.substring(n + 1); //Extension
            if ( WCParser.strStrIsepEx(strExt, PDF_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, SHOCKWAVE_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, VRML_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, VRML_COMPRESSED_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, M3U_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, FLV_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, SVG_EXT) != -1 ||
                 WCParser.strStrIsepEx(strExt, SVG_COMPRESSED_EXT) != -1
                ) {
                return NDT_HTML;
            }
            else {
                return NDT_OTHER_FILE;
            }
        }
        else {
            return NDT_OTHER_FILE;
        }
    }
    /**
     * Each is*Node helper first requires one file-type group: FT_DOCUMENT for PDF and VRML,
     * FT_OTHER for SWF, FT_AUDIO for M3U, FT_VIDEO for FLV, FT_IMAGE for SVG. Within that group,
     * either the matching subtype or an extension match reported by WCParser.strStrIsepEx returns
     * true.
     */
    private boolean isPdfNode(int nFileType) {
        boolean bIsPdf = false;
        if ( nFileType == FT_DOCUMENT ) {
            if ( m_nFileSubType == FST_DOCUMENT_PDF ) {
                bIsPdf = true;
            }  
            else {// is still may be PDF
               // A document with a different subtype still counts, e.g. FST_DOCUMENT_NORMAL with a
               // URL ending in ".pdf".
               int n;
               if ( (n = m_strURL.lastIndexOf('.')) != -1 ) {
                   String strExt = m_strURL.substring(n + 1); //Extension
                   if ( WCParser.strStrIsepEx(strExt, PDF_EXT) != -1 ) {
                       bIsPdf = true;
                   }
               }
            }
        }
        return bIsPdf;
    }
    private boolean isSwfNode(int nFileType) {
        boolean bIsFlash = false;
        if ( nFileType == FT_OTHER ) {
            if ( m_nFileSubType == FST_OTHER_SWF ) {
                bIsFlash = true;
            }
            else {// is still may be SWF
                int n;
                if ( (n = m_strURL.lastIndexOf('.')) != -1 ) {
                    String strExt = m_strURL.substring(n + 1); //Extension
                    if ( WCParser.strStrIsepEx(strExt, SHOCKWAVE_EXT) != -1 ) {
                        bIsFlash = true;
                    }
                }
            }
        }
        return bIsFlash;
    }
    private boolean isVrmlNode(int nFileType) {
        boolean bIsVrml = false;
        // The group tested is FT_DOCUMENT, to match FST_DOCUMENT_VRML, so a node typed FT_VRML
        // returns false here. Both the plain and compressed extensions count.
        if ( nFileType == FT_DOCUMENT ) {
            if ( m_nFileSubType == FST_DOCUMENT_VRML ) {
                bIsVrml = true;
            }
            else {
                int n;
                // VRML_EXT='wrl', VRML_COMPRESSED_EXT='wrz'
                if ( (n = m_strURL.lastIndexOf('.')) != -1 ) {
                    String strExt = m_strURL.substring(n + 1); //Extension
                    if ( WCParser.strStrIsepEx(strExt, VRML_EXT) != -1 ||
                         WCParser.strStrIsepEx(strExt, VRML_COMPRESSED_EXT) != -1
                        ) {
                        bIsVrml = true;
                    }
                }
            } 
        }
        return bIsVrml;
    }
    private boolean isM3UNode(int nFileType) {
        boolean bIsM3U = false;
        if ( nFileType == FT_AUDIO ) {
            if ( m_nFileSubType == FST_AUDIO_M3U ) {
                bIsM3U = true;
            }
            else {
                int n;
                if ( (n = m_strURL.lastIndexOf('.')) != -1 ) {
                    String strExt = m_strURL.substring(n + 1); //Extension
                    if ( WCParser.strStrIsepEx(strExt, M3U_EXT) != -1 ) {
                        bIsM3U = true;
                    }
                }
            } 
        }
        return bIsM3U;
    }
    private boolean isFlvNode(int nFileType) {
        boolean bIsFlv = false;
        if ( nFileType == FT_VIDEO ) {
            if ( m_nFileSubType == FST_VIDEO_FLV ) {
                bIsFlv = true;
            }  
            else {
               int n;
               if ( (n = m_strURL.lastIndexOf('.')) != -1 ) {
                   String strExt = m_strURL.substring(n + 1); //Extension
                   if ( WCParser.strStrIsepEx(strExt, FLV_EXT) != -1 ) {
                       bIsFlv = true;
                   }
               }
            }
        }
        return bIsFlv;
    }
    private boolean isSvgNode(int nFileType) {
        boolean bIsSvg = false;
        // Both the "svg" and "svgz" extensions count.
        if ( nFileType == FT_IMAGE ) {
            if ( m_nFileSubType == FST_IMAGE_SVG ) {
                bIsSvg = true;
            }
            else {
                int n;
                if ( (n = m_strURL.lastIndexOf('.')) != -1 ) {
                    String strExt = m_strURL.substring(n + 1); //Extension
                    if ( WCParser.strStrIsepEx(strExt, SVG_EXT) != -1 ||
                         WCParser.strStrIsepEx(strExt, SVG_COMPRESSED_EXT) != -1
                        ) {
                        bIsSvg = true;
                    }
                }
            }
        }
        return bIsSvg;
    }
    /**
     * Walks the sibling chain from the first child and returns the node whose m_cNextNode is null,
     * or null when there are no children.
     */
    public WCDocNode getLastChildNode() {
        WCDocNode lastNode = null;
        WCDocNode ptrNode = this.m_cChildNode;
        while ( ptrNode != null ) {
            if ( ptrNode.m_cNextNode == null ) {
                lastNode = ptrNode;
                break;
            }
            else {
                ptrNode = ptrNode.m_cNextNode;
            }
        }
        return lastNode;
    }
}
