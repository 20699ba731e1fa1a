/*
 * Scans downloaded HTML pages, script and style text, and FTP listing files for links, registers
 * each found URL as a node in the shared WCDoc tree, and can rewrite those links in place to local
 * relative or absolute file paths. HTML is parsed line by line: findStartTag picks the earliest
 * known opening text from m_tagInfo and records its row in m_nCurTagIndex, findEndTag uses that
 * row to find where the tag ends, and callTagMethod passes the text between them to a tag_*_method
 * that appends candidate URLs to a Vector. addLink then resolves each candidate against a base
 * path and adds folder or link nodes, while the replace* methods use the same candidates to
 * substitute paths while copying the file. The extractors report results through the shared fields
 * m_nStrStartIndex, m_nStrEndIndex and m_nStrNextStartIndex, so callers must read them straight
 * after the call, before any other extractor runs. Long loops call suspend every
 * PARSER_SUSPEND_LINES steps and poll the document for a stop request.
 */
package wc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class WCParser 
{
     
    // ------------------------------------------------------------------------
    // CLASS MEMBERS
    // ------------------------------------------------------------------------    
    
    static final String SUBTAG_SRC        = "SRC";
    /**
     * The attribute names and markers in this block are searched with strStrI, which upper-cases
     * both sides, so these upper-case spellings also match lower-case or mixed-case markup.
     */
    static final String SUBTAG_LOWSRC     = "LOWSRC";
    static final String SUBTAG_HREF       = "HREF"; 
    static final String SUBTAG_EQUAL      = "=";
    static final String SUBTAG_QUOTATION  = "\"";
    /**
     * Entity form of a double quote; the extractors treat it as a third quoting style, so values
     * wrapped in a pair of these entities are found as well.
     */
    static final String SUBTAG_QUOTATION_EX = "&quot;";
    static final String SUBTAG_QUOTATION2 = "'";
    /**
     * A backslash followed by a double quote, the escaped quote of script string literals;
     * searchForQuotations3 looks for pairs of these.
     */
    static final String SUBTAG_QUOTATION3 = "\\\"";
    static final String SUBTAG_PARAM      = "<PARAM";
    static final String SUBTAG_VALUE      = "VALUE";
    static final String SUBTAG_IMAGE      = "<IMG";
    static final String SUBTAG_BACKGROUND = "BACKGROUND";
    static final String SUBTAG_CODE       = "CODE";
    static final String SUBTAG_URL        = "URL";    
    static final String SUBTAG_ACTION     = "ACTION"; 
    /**
     * Comment markers used by hasOpenedComments and removeComments; findEndTag ignores any end
     * text that lies inside a comment left open.
     */
    static final String SUBTAG_COMMENT_START = "<!--";
    static final String SUBTAG_COMMENT_END   = "-->";
    static final String SUBTAG_TD_START   = "<TD";
    static final String SUBTAG_TD_END     = "/TD>"; 
    static final String SUBTAG_ONCLICK    = "ONCLICK";
    static final String SUBTAG_ONMOUSEOVER= "ONMOUSEOVER";
    static final String SUBTAG_ONMOUSEENTER = "ONMOUSEENTER";
    static final String SUBTAG_ONMOUSEOUT = "ONMOUSEOUT"; 
    static final String SUBTAG_ONMOUSEDOWN= "ONMOUSEDOWN";
    static final String SUBTAG_ONMOUSEUP  = "ONMOUSEUP"; 
    static final String SUBTAG_ONMOUSELEAVE = "ONMOUSELEAVE";
    static final String SUBTAG_ONSUBMIT   = "ONSUBMIT";
    static final String SUBTAG_ONBLUR     = "ONBLUR";
    static final String SUBTAG_ONCHANGE   = "ONCHANGE";
    static final String SUBTAG_ONFOCUS    = "ONFOCUS";
    static final String SUBTAG_ONRESET    = "ONRESET";
    static final String SUBTAG_ONSELECT   = "ONSELECT";
    static final String SUBTAG_ONLOAD     = "ONLOAD";
    static final String SUBTAG_ONUNLOAD   = "ONUNLOAD";
    static final String SUBTAG_SCRIPT_START = "<SCRIPT"; 
    static final String SUBTAG_SCRIPT_END = "/SCRIPT>"; 
    static final String SUBTAG_CODEBASE   = "CODEBASE"; 
    static final String SUBTAG_OPTION_START = "<OPTION"; 
    static final String SUBTAG_OPTION_END = "</OPTION>";
    /**
     * Bare closing angle bracket: the end text of most m_tagInfo rows, and what findEndTag
     * searches for when no tag is current.
     */
    static final String SUBTAG_END        = ">";    
    static final String SUBTAG_HTML       = "<HTML>";
    static final String SUBTAG_BODY       = "<BODY";
    static final String SUBTAG_SELECT_START = "<SELECT";
    static final String SUBTAG_SELECT_END = "/SELECT>";
    static final String SUBTAG_OPTION     = "<OPTION";
    static final String SUBTAG_NAME       = "NAME";
    static final String SUBTAG_METHOD     = "METHOD";
    static final String SUBTAG_INPUT_START= "<INPUT";
    static final String SUBTAG_INPUT_END  = ">";
    static final String SUBTAG_TYPE       = "TYPE";
    static final String SUBTAG_META       = "<META";
    static final String SUBTAG_WIDTH      = "WIDTH";
    static final String SUBTAG_HEIGHT     = "HEIGHT";
    static final String SUBTAG_FRAMESET   = "FRAMESET";
    static final String SUBTAG_COLS       = "COLS";
    static final String SUBTAG_ROWS       = "ROWS";    
    static final String SUBTAG_ARCHIVE    = "ARCHIVE";    
    static final String SUBTAG_HTTP_EQUIV = "HTTP-EQUIV";
    static final String SUBTAG_CONTENT    = "CONTENT";
    /**
     * Round brackets mark the name(url) pattern that extractFileName narrows down to its inner
     * quoted url, and enclose CSS url(...) values; isValidURL rejects any candidate that still
     * contains either one.
     */
    static final String SUBTAG_RND_BRACKET_S  = "(";
    static final String SUBTAG_RND_BRACKET_E  = ")";
    static final String SUBTAG_STYLE          = "STYLE";
        

    /**
     * Tag kinds stored in CTagInfo.m_nNumber and switched on by callTagMethod; several m_tagInfo
     * rows may share one kind, as FRAME and IFRAME both use TAG_FRAME.
     */
    static final int TAG_UNKNOWN     =  0;
    static final int TAG_TITLE       =  1;
    static final int TAG_FRAME       =  2;
    static final int TAG_BODY        =  3;
    static final int TAG_ANCHOR      =  4;
    static final int TAG_IMAGE       =  5;
    static final int TAG_APPLET      =  6;
    static final int TAG_BGSOUND     =  7;
    static final int TAG_AREA        =  8;
    static final int TAG_OBJECT      =  9;
    static final int TAG_EMBED       =  10;
    static final int TAG_SCRIPT      =  11;
    static final int TAG_META        =  12;
    static final int TAG_FORM        =  13;
    static final int TAG_INPUT       =  14;
    static final int TAG_SELECT      =  15;
    static final int TAG_COMMENTS    =  16;
    static final int TAG_LINK        =  17;
    static final int TAG_TABLE       =  18;   
    static final int TAG_TABLE_TH    =  19;
    static final int TAG_TABLE_TD    =  20;
    static final int TAG_BASE        =  21;
    static final int TAG_STYLE       =  22;
    /**
     * Kind for the url( pattern found anywhere in the text, not only inside markup; findStartTag
     * accepts it only at the start of the text or after whitespace, '>', '=' or '('.
     */
    static final int TAG_JS_URL      =  23;
    static final int TAG_DIV         =  24;                  
    static final int TAG_AUDIO       =  25; 
    static final int TAG_VIDEO       =  26;
    static final int TAG_SOURCE      =  27;
    
    /**
     * One row of the tag table: the text that opens a tag, the text that ends it, whether the
     * opening text must be followed by a separator, and the tag kind. findStartTag checks only the
     * character after the opening text (space, tab, CR, LF or '>'), which is why "<A" does not
     * match the start of "<AREA".
     */
    public class CTagInfo
    {

        public CTagInfo(String strStart, String strEnd, 
                        boolean bSeparator, int nNumber)
        {
            m_strStart = strStart; 
            m_strEnd   = strEnd;
            m_bSeparator = bSeparator;
            m_nNumber = nNumber;
        }
        
        String m_strStart;   // start tag
        String m_strEnd;     // end tag
        boolean m_bSeparator;// means tag must be enclosed with separators on both sides
        int m_nNumber;       // tag number
    }
    
    /**
     * Maps an HTML entity name, with its '&' and ';', to the single character that
     * replaceSpecialChars puts in its place.
     */
    public class CSpecialChar
    {
        public CSpecialChar(String strTag, char chChar)
        {
            m_strTag = strTag;
            m_chChar = chChar;
        }
        
        String m_strTag;     // entity name
        char   m_chChar;     // replacement character
    }

    
    /**
     * NAME, TYPE and VALUE of one INPUT element as read by findInputFormFields; an attribute that
     * is not found stays an empty string, and an input without a name is never stored.
     */
    public class CInputInfo
    {
        public CInputInfo (String strName, String strType, String strValue)
        {
            m_strName = strName;
            m_strType = strType; 
            m_strValue = strValue;
        }
        
        String m_strName;
        String m_strType;
        String m_strValue;
    }
        
    // ------------------------------------------------------------------------
    // CLASS DATA
    // ------------------------------------------------------------------------
    CTagInfo m_tagInfo[] =
    {
        //strStart                  strEnd         bSeparator  TagInfo number     
        new CTagInfo("<TITLE>",    "</TITLE>",        false,   TAG_TITLE      ),
        new CTagInfo("<FRAME",     ">",               true,   TAG_FRAME      ),
        new CTagInfo("<IFRAME",    ">",               true,   TAG_FRAME      ),
        new CTagInfo("<BODY",      ">",               true,   TAG_BODY       ),
        new CTagInfo("<A",         ">",               true,   TAG_ANCHOR     ),
        new CTagInfo("<IMG",       ">",               true,   TAG_IMAGE      ),
        new CTagInfo("<APPLET",    "/APPLET>",        true,   TAG_APPLET     ),
        new CTagInfo("<BGSOUND",   ">",               true,   TAG_BGSOUND    ),
        new CTagInfo("<AREA",      ">",               true,   TAG_AREA       ),
        new CTagInfo("<OBJECT",    "/OBJECT>",        true,   TAG_OBJECT     ),
        new CTagInfo("<EMBED",     ">",               true,   TAG_EMBED      ),
        new CTagInfo("<SCRIPT",    "/SCRIPT>",        true,   TAG_SCRIPT     ),
        new CTagInfo("<META",      ">",               true,   TAG_META       ),
        new CTagInfo("<FORM",      "/FORM>",          true,   TAG_FORM       ),
        new CTagInfo("<INPUT",     ">",               true,   TAG_INPUT      ),
        new CTagInfo("<SELECT",    "/SELECT>",        true,   TAG_SELECT     ),
        new CTagInfo("<!--",       "-->",             false,  TAG_COMMENTS   ),
        new CTagInfo("<LINK",      ">",               true,   TAG_LINK       ),
        new CTagInfo("<TABLE",     ">",               true,   TAG_TABLE      ),
        new CTagInfo("<TH",        ">",               true,   TAG_TABLE_TH   ),
        new CTagInfo("<TD",        ">",               true,   TAG_TABLE_TD   ),
        new CTagInfo("<BASE",      ">",               true,   TAG_BASE       ),
        new CTagInfo("<STYLE",     "/STYLE",          true,   TAG_STYLE      ), 
        new CTagInfo("URL(",       ")",               false,  TAG_JS_URL     ),
        new CTagInfo("<DIV",       ">",               true,   TAG_DIV        ),
        new CTagInfo("<AUDIO",     ">",               true,   TAG_AUDIO      ), 
        new CTagInfo("<VIDEO",     ">",               true,   TAG_VIDEO      ),
        new CTagInfo("<SOURCE",    ">",               true,   TAG_SOURCE      ),
    };
    
    /**
     * Entity table that replaceSpecialChars walks in order, replacing each name case-sensitively;
     * the rows from &nbsp; onward map to the characters with codes 160 through 255, in the same
     * order as those codes.
     */
    CSpecialChar m_specialChar[] =
    {
        //strTag        chChar        
        new CSpecialChar("&quot;",    '\"'),
        new CSpecialChar("&amp;",     '&' ),  
        new CSpecialChar("&lt;",      '<' ),
        new CSpecialChar("&gt;",      '>' ),
        new CSpecialChar("&nbsp;",    (char) 160), 
        new CSpecialChar("&iexcl;",   (char) 161), 
        new CSpecialChar("&cent;",    (char) 162), 
        new CSpecialChar("&pound;",   (char) 163), 
        new CSpecialChar("&curren;",  (char) 164), 
        new CSpecialChar("&yen;",     (char) 165), 
        new CSpecialChar("&brvbar;",  (char) 166), 
        new CSpecialChar("&sect;",    (char) 167), 
        new CSpecialChar("&uml;",     (char) 168), 
        new CSpecialChar("&copy;",    (char) 169), 
        new CSpecialChar("&ordf;",    (char) 170), 
        new CSpecialChar("&laquo;",   (char) 171), 
        new CSpecialChar("&not;",     (char) 172), 
        new CSpecialChar("&shy;",     (char) 173), 
        new CSpecialChar("&reg;",     (char) 174), 
        new CSpecialChar("&macr;",    (char) 175), 
        new CSpecialChar("&deg;",     (char) 176), 
        new CSpecialChar("&plusmn;",  (char) 177), 
        new CSpecialChar("&sup2;",    (char) 178), 
        new CSpecialChar("&sup3;",    (char) 179), 
        new CSpecialChar("&acute;",   (char) 180), 
        new CSpecialChar("&micro;",   (char) 181), 
        new CSpecialChar("&para;",    (char) 182), 
        new CSpecialChar("&middot;",  (char) 183), 
        new CSpecialChar("&cedil;",   (char) 184), 
        new CSpecialChar("&sup1;",    (char) 185), 
        new CSpecialChar("&ordm;",    (char) 186), 
        new CSpecialChar("&raquo;",   (char) 187), 
        new CSpecialChar("&frac14;",  (char) 188), 
        new CSpecialChar("&frac12;",  (char) 189), 
        new CSpecialChar("&frac34;",  (char) 190), 
        new CSpecialChar("&iquest;",  (char) 191), 
        new CSpecialChar("&Agrave;",  (char) 192), 
        new CSpecialChar("&Aacute;",  (char) 193), 
        new CSpecialChar("&Acirc;",   (char) 194), 
        new CSpecialChar("&Atilde;",  (char) 195), 
        new CSpecialChar("&Auml;",    (char) 196), 
        new CSpecialChar("&ring;",    (char) 197),  
        new CSpecialChar("&AElig;",   (char) 198),  
        new CSpecialChar("&Ccedil;",  (char) 199),  
        new CSpecialChar("&Egrave;",  (char) 200),  
        new CSpecialChar("&Eacute;",  (char) 201),  
        new CSpecialChar("&Ecirc;",   (char) 202),  
        new CSpecialChar("&Euml;",    (char) 203),  
        new CSpecialChar("&Igrave;",  (char) 204),  
        new CSpecialChar("&Iacute;",  (char) 205),  
        new CSpecialChar("&Icirc;",   (char) 206),  
        new CSpecialChar("&Iuml;",    (char) 207),  
        new CSpecialChar("&ETH;",     (char) 208),  
        new CSpecialChar("&Ntilde;",  (char) 209),  
        new CSpecialChar("&Ograve;",  (char) 210),  
        new CSpecialChar("&Oacute;",  (char) 211),  
        new CSpecialChar("&Ocirc;",   (char) 212),  
        new CSpecialChar("&Otilde;",  (char) 213),  
        new CSpecialChar("&Ouml;",    (char) 214),  
        new CSpecialChar("&times;",   (char) 215),  
        new CSpecialChar("&Oslash;",  (char) 216),  
        new CSpecialChar("&Ugrave;",  (char) 217),  
        new CSpecialChar("&Uacute;",  (char) 218),  
        new CSpecialChar("&Ucirc;",   (char) 219),  
        new CSpecialChar("&Uuml;",    (char) 220),  
        new CSpecialChar("&Yacute;",  (char) 221),  
        new CSpecialChar("&THORN;",   (char) 222),  
        new CSpecialChar("&szlig;",   (char) 223),  
        new CSpecialChar("&agrave;",  (char) 224),  
        new CSpecialChar("&aacute;",  (char) 225),  
        new CSpecialChar("&acirc;",   (char) 226),  
        new CSpecialChar("&atilde;",  (char) 227),  
        new CSpecialChar("&auml;",    (char) 228),  
        new CSpecialChar("&aring;",   (char) 229),  
        new CSpecialChar("&aelig;",   (char) 230),  
        new CSpecialChar("&ccedil;",  (char) 231),  
        new CSpecialChar("&egrave;",  (char) 232),  
        new CSpecialChar("&eacute;",  (char) 233),  
        new CSpecialChar("&ecirc;",   (char) 234),  
        new CSpecialChar("&euml;",    (char) 235),  
        new CSpecialChar("&igrave;",  (char) 236),  
        new CSpecialChar("&iacute;",  (char) 237),  
        new CSpecialChar("&icirc;",   (char) 238),  
        new CSpecialChar("&iuml;",    (char) 239),  
        new CSpecialChar("&ieth;",    (char) 240),  
        new CSpecialChar("&ntilde;",  (char) 241),  
        new CSpecialChar("&ograve;",  (char) 242),  
        new CSpecialChar("&oacute;",  (char) 243),  
        new CSpecialChar("&ocirc;",   (char) 244),  
        new CSpecialChar("&otilde;",  (char) 245),  
        new CSpecialChar("&ouml;",    (char) 246),  
        new CSpecialChar("&divide;",  (char) 247),  
        new CSpecialChar("&oslash;",  (char) 248),  
        new CSpecialChar("&ugrave;",  (char) 249),  
        new CSpecialChar("&uacute;",  (char) 250),  
        new CSpecialChar("&ucirc;",   (char) 251),  
        new CSpecialChar("&uuml;",    (char) 252),  
        new CSpecialChar("&yacute;",  (char) 253),  
        new CSpecialChar("&thorn;",   (char) 254),  
        new CSpecialChar("&yuml;",    (char) 255),  
    };
   
    
    /**
     * Markers placed between a form ACTION and its query: tag_FORM_method joins POST selections
     * with WC_POST_MACRO and findLoginFormFields joins login fields with WC_LOGINPOST_MACRO, so
     * those URLs carry a marker that a plain '?' query lacks.
     */
    static final String  WC_POST_MACRO   = "?wcpost.";
    static final String  WC_LOGINPOST_MACRO   = "?wclogin.";
    /**
     * Delimiters of a range macro in a start URL, as in page{:1-5}.html, which decodeURLMacro
     * expands into one URL per value.
     */
    final String  WC_URL_MACRO_START = "{:";
    final String  WC_URL_MACRO_END   = "}";
    
    /**
     * suspend runs once for every this many counted lines or tags, and nested tag parsing stops
     * going deeper once the depth counter passes PARSER_RECURSION_LIMIT.
     */
    final int PARSER_SUSPEND_LINES     = 100;
    final int PARSER_RECURSION_LIMIT   = 100;
    
    WCDoc  m_wcDoc;   // pointer on WC main class
    
    int    m_nCurTagIndex        = -1;// current tag index in m_tagInfo[]
    /**
     * Start of an unterminated comment, set by hasOpenedComments and read by findEndTag right
     * after that call; -1 when there is none.
     */
    int    m_nCommStartIndex     = -1;
    /**
     * The three fields below hold the results of extractFileName, extractFileNameEx, extractString
     * and findInputFormFields: the value is the substring from start to end, end excluded, and
     * next-start tells callers that loop over several values where to resume.
     */
    int    m_nStrStartIndex      = -1; // cached value of URL start index  
    int    m_nStrEndIndex        = -1; // cached value of URL end index  
    int    m_nStrNextStartIndex  = -1; // cached value of next URL start index
        
    // ------------------------------------------------------------------------
    // CONSTRUCTOR / DISTRUCTOR
    // ------------------------------------------------------------------------
    
    public WCParser(WCDoc wcDoc)
    {
        // Every method here works through this document: it supplies project options, stop and
        // conversion state, the node tree and the start path.
        m_wcDoc = wcDoc;
    }

    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    // ------------------------------------------------------------------------
    public boolean findAllLinks (String strStartURL, String strFileName, WCDocNode cSenderNode, 
                                 int nCurIndex, boolean bChild)
    {        
        // Parses one downloaded HTML file and registers every link under cSenderNode; when the
        // project converts links during download it also rebuilds the file with rewritten links.
        // Returns false when the file cannot be opened or read, or when parseFile fails.
        boolean bResult = false;
        
        try
        {        
           WCUrl wcUrl = new WCUrl(); 
           
            WCMisc wcMisc = new WCMisc();     

            m_wcDoc.updateDownloadInfoTable("", "", "Analyzing...", nCurIndex, 4);
           
            // When set, parseFile also builds the whole file text with rewritten links into
            // wcMiscReplace, one line at a time.
            boolean bToConvert = m_wcDoc.m_wcProjectData.getConvertWhenDwnld();
            WCMisc wcMiscReplace = new WCMisc();
           
            File file = new File (strFileName);
           
            RandomAccessFile randomFile = new RandomAccessFile(file, "r");
           
            // Relative links are resolved against a directory path: the start URL's for a
            // top-level page, otherwise the parent node's URL, or the start URL when the node has
            // no parent.
            if(!bChild) // if this is not child, work with start URL
            {
                wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strStartURL);
            }
            else
            {
                String strURL = strStartURL;
                         
                if(cSenderNode.m_cParentNode != null)
                {
                    strURL = cSenderNode.m_cParentNode.getURL();
                    if( strURL == "")
                        strURL = strStartURL;
                }
                wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strURL);                
            }
                
            // parseFile may change the path held in wcMisc when it meets a BASE tag, so later
            // links in the same file resolve against the new base.
            bResult = parseFile(randomFile, wcMisc.m_pString, cSenderNode, bToConvert, 
                                wcMiscReplace.m_pString);
             
            randomFile.close();
            
            if (bToConvert)
            {
                // The timestamp is read before the file is deleted, so the rewritten file keeps
                // the modification time of the download.
                long lTimestamp = file.lastModified();
                
                // delete source file
                m_wcDoc.deleteFile(strFileName);
                
                // write new (converted) file
                File file1 = new File (strFileName);
                RandomAccessFile randomFile1 = new RandomAccessFile(file1, "rw");
                
                // writeBytes keeps only the low eight bits of each char; since
                // RandomAccessFile.readLine produced one char per byte, unchanged text goes back
                // byte for byte, except that each line ending is now WCClass.getNewLineString.
                randomFile1.writeBytes(wcMiscReplace.m_pString.m_strData);
                
                randomFile1.close();
                
                file1.setLastModified(lTimestamp);
            }
                                                                    
            m_wcDoc.updateTreeControl(true, cSenderNode);

        }
        catch(FileNotFoundException e)
        {
            bResult = false;
        }
        catch(IOException e)
        {
            bResult = false;
        }      
        
        return bResult;
    }
    
    /**
     * Variant for downloads that are not HTML: text files go through parseTextFile, which collects
     * quoted strings and CSS url() values, and other files through parseBinFile. Returns false on
     * I/O failure or when the chosen parser fails.
     */
    public boolean findAllLinksEx (String strStartURL, String strFileName, WCDocNode cSenderNode, 
                                   int nCurIndex, boolean bTextFile, boolean bChild)
    {        
        boolean bResult = false;
        
        try
        {        
           WCUrl wcUrl = new WCUrl(); 
           
           WCMisc wcMisc = new WCMisc();     

           m_wcDoc.updateDownloadInfoTable("", "", "Analyzing...", nCurIndex, 4);
           
           // Only a text file that isCSSFile accepts is rewritten, and only when some link
           // conversion method is chosen and conversion during download is switched on.
           boolean bToConvert = bTextFile && wcUrl.isCSSFile(strFileName) && 
                                m_wcDoc.m_wcProjectData.getConvLinksMethod() != WCProject.CONVERT_LINKS_NONE &&
                                m_wcDoc.m_wcProjectData.getConvertWhenDwnld();
           
           WCMisc wcMiscReplace = new WCMisc();
           
           File file = new File (strFileName);
           
           RandomAccessFile randomFile = new RandomAccessFile(file, "r");
           
           if(bChild)
           {    
               String strURL = strStartURL;
                         
               if(cSenderNode.m_cParentNode != null)
               {
                   strURL = cSenderNode.m_cParentNode.getURL();
                   if( strURL == "")
                       strURL = strStartURL;
               }
               wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strURL);
           }
           else
               wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strStartURL);
            
           // Both parsers take the same base path; only the text parser can add links or produce
           // rewritten content.
           if(bTextFile)
                bResult = parseTextFile(randomFile, wcMisc.m_pString, cSenderNode, bToConvert, 
                                        wcMiscReplace.m_pString);
           else
                bResult = parseBinFile(randomFile, wcMisc.m_pString, cSenderNode);
            
           randomFile.close();
            
            if (bToConvert)
            {
                long lTimestamp = file.lastModified();
                
                // delete source file
                m_wcDoc.deleteFile(strFileName);
                
                // write new (converted) file
                File file1 = new File (strFileName);
                RandomAccessFile randomFile1 = new RandomAccessFile(file1, "rw");
                
                randomFile1.writeBytes(wcMiscReplace.m_pString.m_strData);
                
                randomFile1.close();
                
                file1.setLastModified(lTimestamp);
            }
            
           m_wcDoc.updateTreeControl(true, cSenderNode); 
           
        }
        catch(FileNotFoundException e)
        {
            bResult = false;
        }
        catch(IOException e)
        {
            bResult = false;
        }      
        
        return bResult;
    }
    
    
    
    /**
     * Treats the downloaded file as an FTP directory listing: the last word of each line becomes a
     * link under cSenderNode, with a slash appended for entries whose first word starts with "dr".
     */
    public boolean findFtpLinks (String strStartURL, String strFileName, WCDocNode cSenderNode, 
                                 int nCurIndex)
    {        
        boolean bResult = false;
        
        try
        {        
           WCUrl wcUrl = new WCUrl(); 
           
           WCMisc wcMisc = new WCMisc();     

           m_wcDoc.updateDownloadInfoTable("", "", "Analyzing...", nCurIndex, 4);
           
           boolean bToConvert = m_wcDoc.m_wcProjectData.getConvertWhenDwnld();
           WCMisc wcMiscReplace = new WCMisc();
           
           File file = new File (strFileName);
           
           RandomAccessFile randomFile = new RandomAccessFile(file, "r");
           
           // Listing entries are names within the listed directory, so the start URL's directory
           // is the base for all of them.
           wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strStartURL);
                      
           // No rewritten content is produced for a listing; the file is only read.
           bResult = parseFtpDirectory(randomFile, wcMisc.m_pString, cSenderNode);
            
           randomFile.close();
            
           m_wcDoc.updateTreeControl(true, cSenderNode);            
        }
        catch(FileNotFoundException e)
        {
            bResult = false;
        }
        catch(IOException e)
        {
            bResult = false;
        }      
        
        return bResult;
    }
    


    /**
     * Rewrites the links of an already downloaded HTML file into a temporary file and, only when
     * replaceFileLinks succeeds, deletes the original and renames the temporary file into its
     * place with the old timestamp. Returns false at once for a node without a local file name.
     */
    public boolean replaceAllLinks (String strStartURL, WCDocNode cSenderNode, boolean bChild)
    {
        boolean bResult = false;
        
        try
        {        
           WCUrl wcUrl = new WCUrl(); 
           
           WCMisc wcMisc = new WCMisc();     
           
           // A node without a local file name has nothing on disk to rewrite.
           if(cSenderNode.m_strFileName.length() == 0)
               return false;
           
           // Output goes to a fresh temporary file, so a failed or stopped rewrite leaves the
           // original in place; the temporary file is deleted in that case.
           File tmpFile = File.createTempFile("wcmac", ".tmp");
           
           RandomAccessFile cWriteFile = new RandomAccessFile(tmpFile, "rw");
           
           File inFile = new File(cSenderNode.m_strFileName);
           long lTimestamp = inFile.lastModified();
           RandomAccessFile cReadFile = new RandomAccessFile(inFile, "r");
              
           // A top-level page resolves against its own URL; a child resolves against its parent's
           // URL when it has a parent.
           if(!bChild)
               wcMisc.m_pString.m_strData = wcUrl.extractURLpath(cSenderNode.getURL());
           else
           {
               String strURL = cSenderNode.getURL();                         
               if(cSenderNode.m_cParentNode != null)
               {
                   strURL = cSenderNode.m_cParentNode.getURL();
                   if( strURL == "")
                       strURL = cSenderNode.getURL();
               }
               wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strURL);
           }
           
           bResult = replaceFileLinks(cReadFile, cWriteFile, wcMisc.m_pString, cSenderNode, true);
           
           cWriteFile.close();
           cReadFile.close();
          
           // Replacement happens only on success; a false result from a stop request or printing
           // check keeps the original file.
           if(bResult)
           {
               inFile.delete();
               if(tmpFile.renameTo(inFile))
                   inFile.setLastModified(lTimestamp);
           }
           else
               tmpFile.delete();
        }
        catch(FileNotFoundException e)
        {
            bResult = false;
        }
        catch(IOException e)
        {
            bResult = false;
        }   
        return bResult;
    }
    
    /**
     * Same temporary-file rewrite as replaceAllLinks, but for script or style text, where links
     * are found as quoted strings and url() values rather than inside tags. For a child node both
     * the base path and the node used for resolving come from its parent, so paths are computed as
     * seen from the parent page.
     */
    public boolean replaceJS_CSSLinks (String strStartURL, WCDocNode cSenderNode, boolean bChild)
    {                                       
        boolean bResult = false;
        
        try
        {        
           WCUrl    wcUrl  = new WCUrl(); 
           WCMisc   wcMisc = new WCMisc();   
            
           
           if(cSenderNode.m_strFileName.length() == 0)
               return false;
           
           File tmpFile = File.createTempFile("wcmac", ".tmp"); 
           
           RandomAccessFile cWriteFile = new RandomAccessFile(tmpFile, "rw");
           
           File inFile = new File(cSenderNode.m_strFileName);        
           long lTimestamp = inFile.lastModified();
           RandomAccessFile cReadFile = new RandomAccessFile(inFile, "r");
           
           if(bChild)
           {
               String strURL = cSenderNode.getURL();
               // The node used for resolving starts as the sender itself and becomes its parent
               // when the sender has one.
               WCDocNode cForceDirParentNode = cSenderNode;
               
               if(cSenderNode.m_cParentNode != null)
               {
                   cForceDirParentNode = cSenderNode.m_cParentNode;
                   strURL = cForceDirParentNode.getURL();
                   if( strURL == "")
                       strURL = cSenderNode.getURL();
               }
               wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strURL); 
               
               bResult = replaceJS_CSSFileLinks(cReadFile, cWriteFile, wcMisc.m_pString, 
                                                cForceDirParentNode, true);                          
           }                         
           else
           {
               wcMisc.m_pString.m_strData = wcUrl.extractURLpath(cSenderNode.getURL());                                    
               bResult = replaceJS_CSSFileLinks(cReadFile, cWriteFile, wcMisc.m_pString, 
                                                cSenderNode, true); 
           }    
           
           cWriteFile.close();
           cReadFile.close();
          
           if(bResult)
           {
               inFile.delete();
               if(tmpFile.renameTo(inFile))
                   inFile.setLastModified(lTimestamp);
           }
           else
               tmpFile.delete();           
        }
        catch(FileNotFoundException e)
        {
            bResult = false;
        }
        catch(IOException e)
        {
            bResult = false;
        }      
        
        return bResult;        
    }    

    /**
     * Expands a range macro in the start URL and adds every resulting URL as a node under the
     * root; returns false when the URL holds no complete macro or yields no URLs. strFinalURL
     * receives the URL built from the first value of the range.
     */
    public boolean decodeStartURL (String strURL, WCMisc.WCString strFinalURL)
    {
        boolean bResult = true;        
        strFinalURL.m_strData = strURL;
        WCUrl wcUrl = new WCUrl();
        WCMisc wcMisc = new WCMisc();
        
        // The directory of the unexpanded URL is the base against which addLink resolves the
        // expanded ones.
        wcMisc.m_pString.m_strData = wcUrl.extractURLpath(strURL);
        Vector<String> vStrings = new Vector<String>();
        
        if(!decodeURLMacro(strURL, vStrings, true, strFinalURL))
            return false;
        
        // An empty list means decodeURLMacro produced no URL, for instance when the lower bound is
        // above the upper bound.
        if(vStrings.size() == 0)
            return false;
        
        if (vStrings.get(0) == null)
            return false;
        
        // TAG_UNKNOWN keeps addLink off its BASE path, and bToConvert false with a null
        // replacement string means no text is rewritten.
        bResult = addLink(vStrings, wcMisc.m_pString, 
                          TAG_UNKNOWN, m_wcDoc.getRootNode(), false, null);        
        vStrings.removeAllElements();    
        
        return bResult;
    }
    
    /**
     * Returns the URLs expanded from a macro URL in vStrings; the first-value URL that
     * decodeURLMacro also reports is not passed back.
     */
    public boolean decodeURL (String strURL, Vector<String> vStrings)
    {
        WCMisc.WCString strFinalURL = new WCMisc().m_pString;
        
        if(!decodeURLMacro(strURL, vStrings, true, strFinalURL))
            return false;
        
        return true;
    }    
    
    // ------------------------------------------------------------------------
    // PROTECTED METHODS
    // ------------------------------------------------------------------------


    protected boolean parseFile (RandomAccessFile file, WCMisc.WCString strLocalPath, 
                                  WCDocNode cSenderNode, boolean bToConvert,
                                  WCMisc.WCString strReplaceString)
    {
        // Reads an HTML file line by line, cuts out the content of each recognized tag, also when
        // it spans several lines, and hands it to parseString for link collection. With bToConvert
        // set, strReplaceString is rebuilt from scratch as the file's text, each line ending
        // replaced by WCClass.getNewLineString and each tag's links rewritten. Any exception ends
        // parsing with false; links found before that point stay registered.
        boolean bResult = true;
        
        try
        {
            String strLine = null;
            // nIndex lives across lines: -1 means no tag is open; otherwise a tag opened on an
            // earlier line and its content so far is held in strTmp.
            int   nIndex = -1;
            long  lFileIndex = 0;
            int   nTmpLen = 0;
            int   nLineCounter = 0;
            String strOldLine = "";
            String strTmp = "";                    
            long  lLastFilePointer = -1;
            boolean bStartEl = true;    
            boolean bLine = false;
            
            WCMisc wcMisc = new WCMisc();         
            String strReplace = "";
                        
            // The rebuilt text starts empty and grows as each line or tag is copied.
            if(bToConvert)
            {
                strReplaceString.m_strData = "";
            }
            
            // Site-specific switch, true only for two particular pages of one particular start
            // host; for those a separate video block is inserted into the converted output before
            // a matching div.
            boolean bForVideoSite = m_wcDoc.m_strStartURLpath.contains("gallery-site.example") && 
                    (cSenderNode.m_strURL.contains("steam-clock-vancouver.html") ||
                    cSenderNode.m_strURL.contains("iguazu-falls-argentina.html"));
               
            do
            {
                lFileIndex = file.getFilePointer();   
                strLine = file.readLine();
                
                if(strLine == null)
                    break;
                                    
                // Stops instead of looping forever when a read returns a line without moving the
                // file pointer.
                if(lFileIndex == lLastFilePointer) // file wasn't moved - break
                    break;              
                    
                // for WINDOWS format
                if(bToConvert)
                {
                    // readLine strips the line terminators, so the new-line string is added back
                    // to keep the rebuilt text split into lines.
                    strLine += WCClass.getNewLineString();
                } 
                
                lLastFilePointer = lFileIndex;
                
                // A stop request ends the loop with true; links found so far stay registered.
                if(m_wcDoc.isStopped())
                    break;
                
                // The counter also rises once for every parsed tag below, so pauses come every 100
                // lines and tags combined.
                if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                    suspend(); 
                    
                if (bToConvert)
                {
                    // strOldLine keeps the untouched line for copying the text around tags, while
                    // strLine is shortened as tags are consumed.
                    strOldLine = strLine;
                    strReplace = strLine;
                }
                else
                {   
                    strOldLine = "";
                    strReplace = "";
                }
                
                // nTmpIndex is the offset of the current strLine inside strOldLine; it grows with
                // each cut so that positions in strLine map back to strOldLine.
                int nTmpIndex = 0;
                if(bStartEl)
                    bLine = false;
                else
                    bLine = true;
             
                while(true)
                {
                    if (nIndex == -1)
                    {
                        // Also sets m_nCurTagIndex to the row of the earliest tag on the rest of
                        // the line; everything that follows in this pass depends on that row.
                        nIndex = findStartTag(strLine);                    
                        if (nIndex == -1)
                        {
                            if(bToConvert) // try to copy the rest of line with new line to temp file
                            {
                                try
                                {
                                    strReplace = strOldLine.substring(nTmpIndex);
                                    strReplaceString.m_strData += strReplace;                                                                                    
                                }
                                catch(Exception e)
                                {
                                    
                                }
                            }
                            
                            break;
                        }
                            
                        // Moves past the opening text, so the tag content starts right after it;
                        // e.g. "<IMG" found at 4 gives content starting at 8.
                        nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                        strTmp = strLine.substring(nIndex);                        
                        
                        bLine = true;                                            
                    }                                       
                    else
                    {
                        // Continuing a tag opened on an earlier line: its end is searched from the
                        // start of this line and the text is appended to strTmp.
                        bLine = false;
                        bStartEl = false;
                    }
                        
                    if(bToConvert && bLine) // try to copy the rest of line with new line to temp file
                    {
                        try 
                        {
                            // Copies the text from the last cut up to and including the opening
                            // text unchanged; the rewritten content is added after it once the end
                            // is found.
                            strReplace = strOldLine.substring( nTmpIndex, nIndex + nTmpIndex);
                            strReplaceString.m_strData += strReplace;
                        }
                        catch(Exception e)
                        {
                                                                            
                        }                    
                    } 
                        
                    // For a tag begun on this line the end is searched after its opening text; for
                    // a continued tag it is searched from position 0.
                    int nTmp = findEndTag(strLine, bLine ? nIndex : 0);
                    // No end on this line: the partial content stays in strTmp and the next line
                    // is read with nIndex still set. In conversion mode that part is not copied
                    // now; it goes out with the tag's rewritten content once the end is found.
                    if (nTmp == -1)
                    {                                                                                                            
                        if(bLine)
                            strTmp = strLine.substring(nIndex, strLine.length()); 
                        else
                            strTmp += strLine.substring(0, strLine.length());
                            
                        break;
                    }    
                                          
                    // nTmp is where the end text begins; adding it to nTmpIndex makes the next
                    // copy from strOldLine start with that end text.
                    nTmpIndex += nTmp;
                    
                    if (bLine)
                        strTmp  = strLine.substring(nIndex, nTmp);                                                  
                    else   
                        strTmp += strLine.substring(0, nTmp);                    
                    if(bToConvert)
                        strReplace = strTmp;
                
                    // parseString rewrites links inside wcMisc.m_pString in conversion mode, so
                    // the tag content is passed in through it and read back afterwards.
                    wcMisc.m_pString.m_strData = strReplace;
                    parseString(strTmp, strLocalPath, cSenderNode, bToConvert, wcMisc.m_pString);
                    strReplace = wcMisc.m_pString.m_strData; 
                    if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                        suspend();
                                
                    // Content of these kinds is also searched for further tags by parseNestedTags,
                    // starting from depth 0.
                    if (m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_ANCHOR  ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TH ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TD ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_FORM)
                    {                   
                        WCMisc wcMiscInt = new WCMisc();
                        wcMiscInt.m_pInt.m_nData = 0;
                        wcMisc.m_pString.m_strData = strReplace;
                        parseNestedTags(strTmp, strLocalPath, cSenderNode, wcMiscInt.m_pInt, 
                                        bToConvert, wcMisc.m_pString);
                        strReplace = wcMisc.m_pString.m_strData;                                                   
                    }
                    // The rewritten tag content is appended right after the prefix copied earlier;
                    // the end text follows with the next copy.
                    if(bToConvert)
                        strReplaceString.m_strData += strReplace;  
                    
                    // site-specific rule: insert a separate video link before the embedded video <div>
                    if(m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_DIV && bForVideoSite)
                    {
                        if(cSenderNode.m_strURL.contains("steam-clock-vancouver.html") &&
                           strReplace.indexOf("class=\"wsite-video\"") != -1)
                        {
                            // The video block goes right before the first matching div anywhere in
                            // the converted text built so far.
                            int nTmpDivIndex = strReplaceString.m_strData.indexOf("<div class=\"wsite-video\"");
                            if(nTmpDivIndex != -1)
                            {
                                Vector<String> vStrings = new Vector<String>();
                                String str = "/uploads/5/2/6/0/52602577/vancouver_gastown_steam_clock_758.mp4";
                                vStrings.add(str);
                                // The video file is registered through addLink as a link of this
                                // page, resolved against the page's base path.
                                addLink(vStrings, strLocalPath, TAG_UNKNOWN, cSenderNode, false, null);
                                String strInsert = "<!-- WC --> " + "\n" + 
                                                   "<div style=\"width: 100%; text-align: center; padding-top: 40px;\">" + "\n" + 
                                                   "<video width=\"640\" height=\"360\" controls>" + "\n" +
                                                   "<source src=\".";
                                // Prefixing "." turns the root-based path into one relative to the
                                // page's folder.
                                strInsert += str;
                                strInsert += "\" type=\"video/mp4\">" +  "\n" +
                                             "</video>" + "\n" +
                                             "</div>" + "\n" +
                                             "<!-- WC --> "  + "\n";
                                
                                StringBuffer tmpStringBuffer = new StringBuffer(strReplaceString.m_strData); 
                                tmpStringBuffer.insert(nTmpDivIndex, strInsert);
                                strReplaceString.m_strData = tmpStringBuffer.toString();                                
                            }                                                            
                        }
                        // Same insertion for the second page, with its own video file.
                        if(cSenderNode.m_strURL.contains("iguazu-falls-argentina.html") &&
                           strReplace.indexOf("class=\"wsite-video\"") != -1)
                        {
                            int nTmpDivIndex = strReplaceString.m_strData.indexOf("<div class=\"wsite-video\"");
                            if(nTmpDivIndex != -1)
                            {
                                Vector<String> vStrings = new Vector<String>();
                                String str = "/uploads/5/2/6/0/52602577/iguazu_falls_argentina_900.mp4";
                                vStrings.add(str);
                                addLink(vStrings, strLocalPath, TAG_UNKNOWN, cSenderNode, false, null);
                                String strInsert = "<!-- WC --> " + "\n" + 
                                                   "<div style=\"width: 100%; text-align: center; padding-top: 40px;\">" + "\n" + 
                                                   "<video width=\"640\" height=\"360\" controls>" + "\n" +
                                                   "<source src=\".";
                                strInsert += str;
                                strInsert += "\" type=\"video/mp4\">" +  "\n" +
                                             "</video>" + "\n" +
                                             "</div>" + "\n" +
                                             "<!-- WC --> "  + "\n";
                                
                                StringBuffer tmpStringBuffer = new StringBuffer(strReplaceString.m_strData); 
                                tmpStringBuffer.insert(nTmpDivIndex, strInsert);
                                strReplaceString.m_strData = tmpStringBuffer.toString();    
                            }
                        }    
                    }                    
                    
                    // Reset, so the next pass looks for a new tag in the rest of the line.
                    nIndex = -1;                    
                    strTmp = "";                   
                    nTmpLen = strLine.length();
                    
                    
                    // When the end text starts at or next to the last character, no room for
                    // another tag is left and the next line is read.
                    if (nTmp >= nTmpLen - 1)
                        break;    
                    
                    // The cut keeps the end text at the front of strLine, so it is copied
                    // unchanged together with the next prefix.
                    strLine = strLine.substring(nTmp);                       
                     
                }
            } while (true);      
        
            // end of file reached
            // try to copy the rest of file to temp file
            if(bToConvert && strLine != null)
                if(strReplace.compareTo(strLine) != 0) // if we didn't make file copying yet
                    {
                        // Reached with a non-null strLine only when the loop ended on a stop
                        // request or an unmoved file pointer; that line is appended unless it
                        // contains a CR or LF character.
                        if (strLine.indexOf(0x0a) == -1 && strLine.indexOf(0x0d) == -1)                            
                            strReplaceString.m_strData += strLine;                            
                    }
        }        
        catch(IOException e)
        {
            // Any error ends parsing with false; strReplaceString then holds only the part rebuilt
            // so far.
            bResult = false;
        }
        catch(IndexOutOfBoundsException e)
        {
            bResult = false;
        }
        catch(Exception e)
        {
            bResult = false;
        }
        
        return bResult;
    }    
    
    /**
     * Searches the content of a container tag for other tags and parses each one with parseString,
     * recursing into container kinds. Tags of the container's own kind are stepped over rather
     * than parsed, and m_nCurTagIndex is restored on exit so the caller's tag stays current. wcInt
     * carries the depth through the whole recursion; past PARSER_RECURSION_LIMIT the call returns
     * true at once.
     */
    protected boolean parseNestedTags (String strTag, WCMisc.WCString strLocalPath, 
                                       WCDocNode cSenderNode, WCMisc.WCInt wcInt,
                                       boolean bToConvert, WCMisc.WCString strReplaceString)
    {
        boolean bResult = true;
        
        // check the recursive level
        if(wcInt.m_nData > PARSER_RECURSION_LIMIT)
            return true;
                
        // The depth is raised before scanning and lowered again before returning.
        wcInt.m_nData += 1;        
        int nIndex = 0;
        int nTmpIndex = 0;
        String strTmp = strTag;
        String strSubTag = "";
        int nTmpLen = strTmp.length() - 1;
        int nNumberOfTag = m_nCurTagIndex;
        int nLineCounter = 0;
        
        try
        {
            while (nIndex != -1 && nIndex <= nTmpLen)
            {
                                                        
                nIndex = findStartTag(strTmp, nIndex);
                if (nIndex == -1)
                    break;
                    
                // A tag of the same kind as the container is only stepped past, so the container's
                // own text is not parsed again.
                if (nNumberOfTag == m_nCurTagIndex)
                   nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                else
                {
                    nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                    
                    // End of the inner tag; when it is missing the loop ends with nothing more
                    // parsed.
                    nTmpIndex = findEndTag(strTmp, nIndex);
                    if (nTmpIndex == -1)
                    {
                        nIndex = -1;
                        continue;
                    }
             
                    strSubTag = strTmp.substring(nIndex, nTmpIndex);
                                    
                    // Links of the inner tag are registered under the inner tag's kind, which
                    // findStartTag has just made current.
                    parseString(strSubTag, strLocalPath, cSenderNode, bToConvert, strReplaceString);  
                    if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                        suspend();
                         
                    if (m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_ANCHOR  || 
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TH ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TD ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_FORM)
                    {
                        parseNestedTags(strSubTag, strLocalPath, cSenderNode, wcInt, bToConvert,
                                        strReplaceString);                        
                    }
                    
                    // The scan continues after the inner tag by cutting the text at its end and
                    // restarting at 0, so indexes stay relative to the shortened text.
                    strTmp = strTmp.substring(nTmpIndex);
                    nIndex = 0;   
                    nTmpLen = strTmp.length() - 1;                    
                }                 
            }
        }
        catch(IndexOutOfBoundsException e)
        {
            bResult = false;
        }
        
        // Restores the caller's tag row, which the findStartTag calls above overwrote.
        m_nCurTagIndex = nNumberOfTag;
        // Gives the depth back so sibling tags at this level can recurse again.
        wcInt.m_nData -= 1;
        
        return bResult;
    }
    
    /**
     * Collects candidate URLs from the whole text file first, then registers them all with one
     * addLink call; in conversion mode addLink rewrites them inside the full text that
     * parseTextFileEx built.
     */
    protected boolean parseTextFile(RandomAccessFile file, WCMisc.WCString strLocalPath,
                                    WCDocNode cSenderNode, boolean bToConvert,
                                    WCMisc.WCString strReplaceString)
    {
        boolean bResult = true;
        
        Vector<String> vStrings = new Vector<String>();
        
        parseTextFileEx(file, strLocalPath, cSenderNode, vStrings, bToConvert, strReplaceString);   
        // The return value is addLink's; a read failure inside parseTextFileEx only shortens the
        // candidate list.
        bResult = addLink(vStrings, strLocalPath, TAG_UNKNOWN, cSenderNode, 
                          bToConvert, strReplaceString); 
        vStrings.removeAllElements();        
          
        return bResult;
    }
    
    /**
     * Reads the file line by line and gathers every double-quoted, single-quoted and url(...)
     * value that passes isValidURL; no tag structure is assumed. In conversion mode
     * strReplaceString ends up holding the whole file text, each line followed by
     * WCClass.getNewLineString.
     */
    protected boolean parseTextFileEx(RandomAccessFile file, WCMisc.WCString strLocalPath,
                                      WCDocNode cSenderNode, Vector<String> vStrings, 
                                      boolean bToConvert, WCMisc.WCString strReplaceString)
    {
        boolean bResult = true;
        
        try
        {
            long  lFileIndex = 0;
            String strLine = "";          
            int   nLineCounter = 0;
            String strFullString = "";
            long  lLastFilePointer = -1;
            
            if(bToConvert)
            {
                strReplaceString.m_strData = "";
            }            
            
            do
            {
                lFileIndex = file.getFilePointer();   
                strLine = file.readLine();
                    
                // Stops if the file pointer did not move between two reads, which would otherwise
                // repeat the same line forever.
                if(lFileIndex == lLastFilePointer) // file wasn't moved - break
                    break;      
                 
                if(strLine == null)
                    break;             
                if(bToConvert)
                {
                    strFullString += strLine;         
                    strFullString += WCClass.getNewLineString();
                    // Assigned on every line rather than once at the end, so an early stop still
                    // leaves the text read so far.
                    strReplaceString.m_strData = strFullString;
                } 
                
                lLastFilePointer = lFileIndex;               
                
                // The three searches append independently, so one value can be collected more than
                // once; addLink resolves duplicates to the node that already exists.
                searchForQuotations(strLine, vStrings);
                searchForQuotations2(strLine, vStrings);
                searchForCSSTags(strLine, vStrings);
                
                if(m_wcDoc.isStopped())
                    break;
                
                if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                    suspend(); 
            } while (strLine != null);   
        }        
        catch(Exception e)
        {
            bResult = false;
        }
        
        return bResult;
    }  
    
    /**
     * Binary content is not searched for links; nothing is read and success is reported.
     */
    protected boolean parseBinFile(RandomAccessFile file, WCMisc.WCString strLocalPath,
                                    WCDocNode cSenderNode)
    {
        return true;
    }    
    
    /**
     * Collects one candidate per listing line and registers them under cSenderNode without
     * rewriting anything; always returns true.
     */
    protected boolean parseFtpDirectory(RandomAccessFile file, WCMisc.WCString strLocalPath,
                                        WCDocNode cSenderNode)
    {
        boolean bResult = true;
        
        Vector<String> vStrings = new Vector<String>();
        
        parseFtpDirectoryEx(file, strLocalPath, cSenderNode, vStrings);   
        bResult = addLink(vStrings, strLocalPath, TAG_UNKNOWN, cSenderNode, false, null); 
        vStrings.removeAllElements();  
        
        return true;
    }    
    
    /**
     * Feeds each listing line to extractFtpDirectoryInfo, stopping at end of file, on a stop
     * request, or when the file pointer fails to advance.
     */
    protected boolean parseFtpDirectoryEx(RandomAccessFile file, WCMisc.WCString strLocalPath,
                                          WCDocNode cSenderNode, Vector<String> vStrings)
    {
        boolean bResult = true;
        
        try
        {
            long  lFileIndex = 0;
            String strLine = "";          
            int   nLineCounter = 0;
            long  lLastFilePointer = -1;                      
            
            do
            {
                lFileIndex = file.getFilePointer();   
                strLine = file.readLine();
                    
                if(lFileIndex == lLastFilePointer) // file wasn't moved - break
                    break;      
                 
                if(strLine == null)
                    break;             
                
                lLastFilePointer = lFileIndex;               
                
                // Each line adds at most one candidate to vStrings.
                extractFtpDirectoryInfo(strLine, strLocalPath, cSenderNode, vStrings);
        
                if(m_wcDoc.isStopped())
                    break;
                
                if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                    suspend(); 
            } while (strLine != null);   
        }        
        catch(Exception e)
        {
            bResult = false;
        }
        
        return bResult;
    }      
    
    protected boolean replaceFileLinks(RandomAccessFile cReadFile, RandomAccessFile cWriteFile,
                                       WCMisc.WCString strLocalPath, WCDocNode cSenderNode,
                                       boolean bWithSavePosition)
    {                 
        boolean bResult = true;
         
        try
        {
            String strLine = null;
            int   nIndex = -1;
            int   nLineCounter = 0;
            String strTmp = "";  
            String strResultTmp = "";
            WCMisc wcMiscFP = new WCMisc();
            // Position up to which line terminators were already consumed; findLineTerminators
            // reads back from the current pointer no further than this.
            wcMiscFP.m_pLong.m_lData = 0;            
                        
            while((strLine = cReadFile.readLine()) != null)
            {                
                // Stops as soon as neither conversion nor printing is running; returning false
                // makes the callers discard the output.
                if(!m_wcDoc.isConvertingLinks() && !m_wcDoc.isPrinting())
                    return false; // operation stopped by user
                
                // readLine drops the terminators, so they are read back from the file and
                // reattached, e.g. "\r\n" after a Windows-style line, keeping the copy identical
                // outside the rewritten links.
                strLine += findLineTerminators(cReadFile, wcMiscFP.m_pLong);
                if(strLine.length() == 0)
                    continue;
                
                if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                    suspend();
                
                boolean bStartEl = true;
                while(true)
                {
                    if(nIndex == -1)
                    {
                        nIndex = findStartTag(strLine);
                        if(nIndex == -1)
                        {
                            // No tag on the rest of the line: it is written as is, terminators
                            // included.
                            cWriteFile.writeBytes(strLine);                            
                            break;
                        }
                        
                        // Text before the tag and the opening text itself are written unchanged;
                        // only the content between opening text and end text is rewritten.
                        nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                        if(nIndex > 0)
                            cWriteFile.writeBytes(strLine.substring(0, nIndex));
                        
                        strTmp = strLine.substring(nIndex);
                        // Here bStartEl false means the tag began on this line; true marks a tag
                        // carried over from an earlier line, whose end is searched from position
                        // 0.
                        bStartEl = false;
                    }
                    else
                        bStartEl = true;
                        
                    int nTmp = findEndTag(strLine, bStartEl ? 0 : nIndex);
                    if(nTmp == -1)
                    {
                        // A carried-over tag still without an end takes the whole line; a tag
                        // begun here already holds the rest of the line in strTmp.
                        if(bStartEl)
                            strTmp += strLine;
                        break;                        
                    }
                    
                    if(!bStartEl)
                        strTmp = strLine.substring(nIndex, nTmp);
                    else
                        strTmp += strLine.substring(0, nTmp);  
                    
                    // While printing, frames and a META refresh carrying a URL end the copy with
                    // false.
                    if(m_wcDoc.isPrinting())
                    {    
                        if(m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_FRAME)
                            return false;
                        else if(m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_META)
                        {
                            // The HTTP-EQUIV value is compared ignoring case; only a refresh whose
                            // CONTENT mentions URL aborts.
                            String strFoundString = findSubTagValue(strTmp, SUBTAG_HTTP_EQUIV);
                            if( strFoundString != "")
                            {
                                if((strFoundString.compareToIgnoreCase("REFRESH")) == 0)
                                {
                                    strFoundString = findSubTagValue(strTmp, SUBTAG_CONTENT);
                                    if( strFoundString != "")
                                    {
                                        if(strFoundString.toUpperCase().indexOf(SUBTAG_URL) != -1 )
                                            return false;
                                    }
                                }
                            }
                        }           
                    }
                    
                    // An empty result means the tag method found nothing usable or no tag was
                    // current; the original content is kept then.
                    strResultTmp = replaceStringLinks(strTmp, strLocalPath, cSenderNode, bWithSavePosition);
                    if(strResultTmp.length() > 0)
                        strTmp = strResultTmp;
                    
                    if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                        suspend();
                    if(m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_ANCHOR ||
                       m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TH ||
                       m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TD ||
                       m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_FORM)
                    {
                        // Nested tags are rewritten with a depth counter starting at 0 for each
                        // top-level container.
                        WCMisc wcMiscInt = new WCMisc();
                        wcMiscInt.m_pInt.m_nData = 0;
                        strTmp = replaceNestedFileLinks(strTmp, strLocalPath, cSenderNode, bWithSavePosition,
                                                        wcMiscInt.m_pInt);
                    }
                    
                    cWriteFile.writeBytes(strTmp);
                    
                    nIndex = -1;
                    int nTmp1 = nTmp;
                    // nTmp moves past the end text, which is written unchanged; the rest of the
                    // line becomes the new strLine.
                    nTmp += m_tagInfo[m_nCurTagIndex].m_strEnd.length();
                    strTmp = "";
                    cWriteFile.writeBytes(strLine.substring(nTmp1, nTmp));
                    
                    if(nTmp >= strLine.length() - 1)
                        break;
                    
                    strLine = strLine.substring(nTmp, strLine.length());
                    
                }                
            }
        }
        catch(IOException e)
        {
             bResult = false;
        }
        catch(IndexOutOfBoundsException e)
        {
            bResult = false;
        }        
        
        return bResult;
    }
    
    /**
     * Whole-file form of the link rewrite: reads the entire file into one string and runs the same
     * cut-and-rewrite loop over it, writing the result to cWriteFile, without the printing checks
     * or stop polling. An empty file returns true with nothing written.
     */
    protected boolean replaceFileLinks_Old(RandomAccessFile cReadFile, RandomAccessFile cWriteFile,
                                           WCMisc.WCString strLocalPath, WCDocNode cSenderNode,
                                           boolean bWithSavePosition)
    {
                 
        boolean bResult = true;
         
        try
        {
            String strText = "";
            int   nIndex = -1;
            int   nLineCounter = 0;
            String strTmp = "";
            String strResultTmp = "";
            
            long lLength=cReadFile.length();
            if (lLength == 0)
                return true;
            
            byte bytearr[]=new byte[(int) lLength];
            cReadFile.readFully(bytearr);
            String strLine = "";
            for (int i=0; i<bytearr.length; i++)
            {
                // A byte above 127 becomes a char above 0xFF00 through sign extension, but
                // writeBytes later keeps only the low eight bits, so such bytes are still written
                // back unchanged.
                strLine += (char) bytearr[i];
            }
            
            if (strLine.length()==0)
                return true;
            
            if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                suspend();
            
            strText = strLine;
            boolean bStartEl = true;
            while(true)
            {
                if(nIndex == -1)
                {
                    nIndex = findStartTag(strLine);
                    if(nIndex == -1)
                    {
                        cWriteFile.writeBytes(strLine);                            
                        break;
                    }
                    
                    nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                    if(nIndex > 0)
                        cWriteFile.writeBytes(strLine.substring(0, nIndex));
                    
                    strTmp = strLine.substring(nIndex);
                    bStartEl = false;
                }
                else
                    bStartEl = true;
                    
                int nTmp = findEndTag(strLine, bStartEl ? 0 : nIndex);
                if(nTmp == -1)
                {
                    if(bStartEl)
                        strTmp += strLine;
                    break;                        
                }
                
                if(!bStartEl)
                    strTmp = strLine.substring(nIndex, nTmp);
                else
                    strTmp += strLine.substring(0, nTmp);  
                
                strResultTmp = replaceStringLinks(strTmp, strLocalPath, cSenderNode, bWithSavePosition);
                if(strResultTmp.length() > 0)
                    strTmp = strResultTmp;
                
                if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                    suspend();                    
                
                if(m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_ANCHOR ||
                   m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TH ||
                   m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TD ||
                   m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_FORM)
                {
                    WCMisc wcMiscInt = new WCMisc();
                    wcMiscInt.m_pInt.m_nData = 0;
                    strTmp = replaceNestedFileLinks(strTmp, strLocalPath, cSenderNode, bWithSavePosition,
                                                    wcMiscInt.m_pInt);
                }
                
                cWriteFile.writeBytes(strTmp);
                
                nIndex = -1;
                int nTmp1 = nTmp;
                nTmp += m_tagInfo[m_nCurTagIndex].m_strEnd.length();
                strTmp = "";
                cWriteFile.writeBytes(strLine.substring(nTmp1, nTmp));
                
                if(nTmp >= strLine.length() - 1)
                    break;
                
                strLine = strLine.substring(nTmp, strLine.length());
            }                
            
        }
        catch(IOException e)
        {
             bResult = false;
        }
        catch(IndexOutOfBoundsException e)
        {
            bResult = false;
        }        

        return bResult;
    }    
    
    
    
    /**
     * Rewriting counterpart of parseNestedTags: each inner tag's content is rewritten by
     * replaceStringLinks, recursively for container kinds, and substituted back into the container
     * text, which is returned. Past the depth limit the text comes back unchanged, and
     * m_nCurTagIndex is restored for the caller.
     */
    protected String replaceNestedFileLinks (String strTag, WCMisc.WCString strLocalPath,
                                              WCDocNode cSenderNode, boolean bWithSavePosition, 
                                              WCMisc.WCInt nRecursedCounter)
    {
        // check the recursive level
        if(nRecursedCounter.m_nData > PARSER_RECURSION_LIMIT)
            return strTag;
        
        nRecursedCounter.m_nData += 1;
        
        WCUrl wcUrl = new WCUrl();
        int  nIndex = 0;
        int  nSubIndex = 0;
        String strTmp = strTag;
        String strResultTmp = "";
        String strSubTag = "";
        int  nTmpLen = strTmp.length() - 1;
        int  nNumberOfTag = m_nCurTagIndex;
        int nLineCounter = 0;
        
        try
        {
            while (nIndex != -1 && nIndex <= nTmpLen)
            {
                                        
                nIndex = findStartTag(strTmp, nIndex);
                if(nIndex == -1)
                    break;
                // Tags of the container's own kind are only stepped past, as in parseNestedTags.
                if (nNumberOfTag == m_nCurTagIndex)
                   nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                else
                {
                    nIndex += m_tagInfo[m_nCurTagIndex].m_strStart.length();
                    
                    nSubIndex = findEndTag(strTmp, nIndex);
                    if (nSubIndex == -1)
                    {
                        nIndex = -1;
                        continue;
                    }
             
                    // strSubTag starts as the inner content as found and is replaced by the
                    // rewritten form when replaceStringLinks returns something.
                    strSubTag = strTmp.substring(nIndex, nSubIndex);
                    strResultTmp = strSubTag;
                    
                    strResultTmp = replaceStringLinks(strSubTag, strLocalPath, 
                                                     cSenderNode, bWithSavePosition);
                    if(strResultTmp.length() > 0)
                        strSubTag = strResultTmp;
                    
                    
                    if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                        suspend();                            
                    
                    if (m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_ANCHOR ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TH ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_TABLE_TD ||
                        m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_FORM)
                    {
                        strSubTag = replaceNestedFileLinks(strSubTag, strLocalPath, cSenderNode, 
                                                           bWithSavePosition, nRecursedCounter);         
                    }   

                    // replaceURL swaps the inner content as it was for its rewritten form inside
                    // the container text.
                    strTmp = wcUrl.replaceURL(strTmp, strTmp.substring(nIndex, nSubIndex), strSubTag);
                    // The scan resumes after the inner tag's end text, with the index taken from
                    // the text as it was before the substitution.
                    nIndex = nSubIndex + m_tagInfo[m_nCurTagIndex].m_strEnd.length() + 1;
                    
                    nTmpLen = strTmp.length() - 1;
                }               
            }    
        }
        catch(IndexOutOfBoundsException e)
        {
            strSubTag = "";
        }
        
        // Restores the caller's tag row, overwritten by the searches above.
        m_nCurTagIndex = nNumberOfTag;
        return strTmp;        
    }
    
    /**
     * Copies script or style text line by line, rewriting any quoted or url(...) value that
     * searchForQuotations, searchForQuotations2 or searchForCSSTags accepts as a URL. Each line
     * ending becomes WCClass.getNewLineString. Returns false as soon as link conversion is no
     * longer running, leaving the copy incomplete for the caller to discard.
     */
    protected boolean replaceJS_CSSFileLinks(RandomAccessFile cReadFile, RandomAccessFile cWriteFile,
                                             WCMisc.WCString strLocalPath, WCDocNode cSenderNode,
                                             boolean bWithSavePosition)
    {
                 
        boolean bResult = true;
         
        try
        {
            String strLine = "";
            String strTmp = "";
            long  lFileIndex = 0;
            int   nLineCounter = 0;
            long  lLastFilePointer = -1;
                        
            Vector<String> vStrings = new Vector<String>();
                        
            while((strLine = cReadFile.readLine()) != null)
            {                
                // Taken after readLine, so two equal values in a row mean the read did not
                // advance.
                lFileIndex = cReadFile.getFilePointer();   
             
                if(lFileIndex == lLastFilePointer) // file wasn't moved - break
                    break;                        
                
                lLastFilePointer = lFileIndex;
                
                // Replacement works on the line with its new-line string attached, and that is
                // what gets written.
                strTmp = strLine + WCClass.getNewLineString();
                
                // Each search both reports whether it found candidates and fills vStrings, which
                // replaceStringLinksEx empties after rewriting, so the three passes do not mix
                // their lists.
                if(searchForQuotations(strLine, vStrings))                
                    strTmp = replaceStringLinksEx(strTmp, strLocalPath, cSenderNode, bWithSavePosition, vStrings);
                if(searchForQuotations2(strLine, vStrings))                
                    strTmp = replaceStringLinksEx(strTmp, strLocalPath, cSenderNode, bWithSavePosition, vStrings);
                if(searchForCSSTags(strLine, vStrings))                
                    strTmp = replaceStringLinksEx(strTmp, strLocalPath, cSenderNode, bWithSavePosition, vStrings);

                cWriteFile.writeBytes(strTmp);                
                
                // The check comes after the write, so the line in progress is always completed.
                if(!m_wcDoc.isConvertingLinks())
                    return false; // operation stopped by user
                
                if(nLineCounter++ % PARSER_SUSPEND_LINES == 0)
                    suspend(); 
            }            
        }        
        catch(Exception e)
        {
            bResult = false;
        }
        
        return bResult;
    }  
    
    /**
     * Finds, at or after nStartIndex, the earliest opening text of any m_tagInfo row, ignoring
     * case, and returns its absolute index with m_nCurTagIndex set to that row, or -1 with
     * m_nCurTagIndex set to -1. When two rows match at the same position the earlier row wins,
     * because a later row must be strictly earlier to replace it. Example: in "x <IMG SRC=a.gif>"
     * the result is 2 with the IMG row current.
     */
    protected int findStartTag(String strTag, int nStartIndex)
    {
        int i = 0;
        int nIndex  = -1;
        boolean bFound = false;
        // Reset first, so a miss leaves no stale tag row for findEndTag.
        m_nCurTagIndex = -1;
        String strTmp = strTag.substring(nStartIndex);
        
        // sercah for the tag            
        for (i = 0; i < m_tagInfo.length; i++)
        {   
            bFound = false;
            int nOffset = 0;
            do
            {                                                                          
                nOffset = strStrI(strTmp, m_tagInfo[i].m_strStart, 
                                  nOffset);
                if(nOffset == -1)
                    break;                                    

                // On a failed separator check the search resumes right after this occurrence, so a
                // later proper one can still match.
                if(m_tagInfo[i].m_bSeparator) // check for symbols " \t\r"
                {
                    int nTmp = nOffset + m_tagInfo[i].m_strStart.length();
                    // An opening text at the very end of the string is accepted without a
                    // following character.
                    if(nTmp < strTmp.length())
                    {                        
                        if(strTmp.charAt(nTmp) != ' ' &&
                           strTmp.charAt(nTmp) != '\n' && 
                           strTmp.charAt(nTmp) != '\r' && 
                           strTmp.charAt(nTmp) != '>' &&
                           strTmp.charAt(nTmp) != '\t')                      
                        {
                            nOffset = nTmp;
                            continue;
                        }                       
                    }
                }
                
                bFound = true;
            } while(!bFound); 
            
            // "URL(" must be preceded by a separator, '=' or '('
            if(bFound && m_tagInfo[i].m_nNumber == TAG_JS_URL && nOffset > 0)
            {
                // A bad preceding character drops the url( row for this call; later occurrences of
                // url( in the same text are not tried.
                int nPrev = nOffset - 1;
                if(nPrev < strTmp.length())                       
                    if(strTmp.charAt(nPrev) != ' ' &&
                       strTmp.charAt(nPrev) != '\n' && 
                       strTmp.charAt(nPrev) != '\r' && 
                       strTmp.charAt(nPrev) != '>' &&
                       strTmp.charAt(nPrev) != '\t' &&
                       strTmp.charAt(nPrev) != '=' &&
                       strTmp.charAt(nPrev) != '(')
                       bFound = false;
            }            
            // Keeps the earliest match over all rows, which also fixes which row is current.
            if (bFound && 
                (nIndex == -1 || nOffset < nIndex))
            {
                nIndex = nOffset;
                m_nCurTagIndex = i;
            }            
        }
        
        // Offsets were relative to the substring; adding nStartIndex makes the result absolute.
        if (nIndex != -1)
            nIndex += nStartIndex;
        
        return nIndex;
    }    
    
    protected int findStartTag (String strTag)
    {
        return findStartTag(strTag, 0);
    }
    
    /**
     * Returns the absolute index at which the current tag's end text begins, searching from
     * nStartIndex, or -1. With no current tag it returns the first '>' of the whole text and
     * ignores nStartIndex. If the searched part opens a comment it never closes, only the text
     * before that comment is searched, so an end text inside the comment is not taken.
     */
    protected int findEndTag (String strTag, int nStartIndex)
    {
        int nIndex = -1;        
        // Same fallback as addressing a tag whose end is a bare '>'.
        if(m_nCurTagIndex < 0 || m_nCurTagIndex > m_tagInfo.length - 1)
            return strStrI(strTag, SUBTAG_END);
        
        String strTmp = strTag.substring(nStartIndex, strTag.length()); 
        
        // Sets m_nCommStartIndex, which the search just below relies on.
        if (hasOpenedComments(strTmp)) 
        {
           int iNewStartPos = 0;
           iNewStartPos = strStrI(strTmp.substring(0, m_nCommStartIndex), m_tagInfo[m_nCurTagIndex].m_strEnd);
           if(iNewStartPos == -1)
               return -1;           
           return iNewStartPos + nStartIndex;            
        }        
        
        nIndex = strStrI(strTmp, m_tagInfo[m_nCurTagIndex].m_strEnd);
        if (nIndex == -1)
        {            
            // A tag ending in a bare '>' has no shorter form to fall back on.
            if(m_tagInfo[m_nCurTagIndex].m_strEnd.compareTo(SUBTAG_END) == 0)
                return -1; // for tag with SUBTAG_END there is not way to get next tag
            
            // Fallback for end texts like "/SCRIPT>": the name without '>' is accepted only when
            // nothing but spaces, CR or LF follows it, i.e. when the '>' is on a later line.
            // Example: a line ending in "</SCRIPT" yields the index of "/SCRIPT".
            int i;
            String szTmpName = m_tagInfo[m_nCurTagIndex].m_strEnd;
            if(szTmpName.charAt(szTmpName.length() - 1) == '>') // <xxx> strs
                szTmpName = szTmpName.substring(0, szTmpName.length() - 1);
         
            i = strStrI(strTmp, szTmpName);
            if(i == -1)
                return -1;
                            
            for(int j = i + szTmpName.length(); j < strTmp.length(); j++)
            {
                if(strTmp.charAt(j) == ' ' ||
                   strTmp.charAt(j) == '\n' ||
                   strTmp.charAt(j) == '\r')
                    continue;
                else
                    return -1; // not correct syntax
            }
            return i + nStartIndex;
        }
        
        return nIndex + nStartIndex;
    }    
    
    /**
     * Collects the links of one tag's content with callTagMethod and registers them with addLink
     * under the current tag kind. If the tag method returns false, nothing is added even when it
     * collected values. Returns false when no tag is current.
     */
    protected boolean parseString (String strTag, WCMisc.WCString strLocalPath, 
                                   WCDocNode cSenderNode, boolean bToConvert,
                                   WCMisc.WCString strReplaceString)
    {
        boolean bResult = true;
        
        if(m_nCurTagIndex < 0 || m_nCurTagIndex > m_tagInfo.length - 1)
            return false;
        
        Vector<String> vStrings = new Vector<String>();
                      
        // HTML comments are removed first, except in SCRIPT and STYLE content, where text inside
        // comment markers is still scanned.
        if( m_tagInfo[m_nCurTagIndex].m_nNumber != TAG_SCRIPT &&
            m_tagInfo[m_nCurTagIndex].m_nNumber != TAG_STYLE)
            strTag = removeComments(strTag);
            
        bResult = callTagMethod(strTag, vStrings, cSenderNode);      
                 
        // In conversion mode addLink rewrites the links inside strReplaceString, which the caller
        // reads back.
        if(bResult)
            bResult = addLink(vStrings, strLocalPath, 
                              m_tagInfo[m_nCurTagIndex].m_nNumber, cSenderNode, 
                              bToConvert, strReplaceString);         
        vStrings.removeAllElements();

        return bResult;
    }    
    
    /**
     * Dispatches on the kind of the current m_tagInfo row to the matching tag_*_method, which
     * appends candidates to vStrings; returns false when no tag is current or the kind has no
     * case. cNode is passed on only to the TITLE handler.
     */
    protected boolean callTagMethod(String strTag, Vector<String> vStrings, WCDocNode cNode)
    {  
        boolean bResult = true;
        
        if(m_nCurTagIndex < 0 || m_nCurTagIndex > m_tagInfo.length - 1)
            return false;       
        
        switch(m_tagInfo[m_nCurTagIndex].m_nNumber)
        {
            case TAG_TITLE:
                bResult = tag_TITLE_method(strTag, vStrings, cNode);
               break;
                
           case TAG_FRAME:
               bResult = tag_FRAME_method(strTag, vStrings);
               break;
           case TAG_BODY:    
               bResult = tag_BODY_method(strTag, vStrings);
               break;
           case TAG_ANCHOR:    
               bResult = tag_ANCHOR_method(strTag, vStrings);
               break;
           case TAG_IMAGE:    
               bResult = tag_IMAGE_method(strTag, vStrings);
               break;
           case TAG_APPLET:    
               bResult = tag_APPLET_method(strTag, vStrings);
               break;
           case TAG_BGSOUND:    
               bResult = tag_BGSOUND_method(strTag, vStrings);
               break;
           case TAG_AREA:    
               bResult = tag_AREA_method(strTag, vStrings);
               break;
           case TAG_OBJECT:    
               bResult = tag_OBJECT_method(strTag, vStrings);
               break;
           case TAG_EMBED:    
               bResult = tag_EMBED_method(strTag, vStrings);
               break;
           case TAG_SCRIPT:    
               bResult = tag_SCRIPT_method(strTag, vStrings);
               break;
           case TAG_META:    
               bResult = tag_META_method(strTag, vStrings);
               break;
           case TAG_FORM:    
               bResult = tag_FORM_method(strTag, vStrings);
               break;  
           case TAG_INPUT:    
               bResult = tag_INPUT_method(strTag, vStrings);
               break;
           case TAG_SELECT:  
               bResult = tag_SELECT_method(strTag, vStrings);
               break;
           case TAG_COMMENTS: 
                bResult = tag_COMMENTS_method(strTag, vStrings);
                break;
           case TAG_LINK:
               bResult = tag_LINK_method(strTag, vStrings);
               break;                
           case TAG_TABLE:
               bResult = tag_TABLE_method(strTag, vStrings);
               break;
           case TAG_TABLE_TH:
               bResult = tag_TABLE_TH_method(strTag, vStrings);  
               break;   
           case TAG_TABLE_TD:  
               bResult = tag_TABLE_TD_method(strTag, vStrings);
               break;
           case TAG_BASE:  
               bResult = tag_BASE_method(strTag, vStrings);
               break;               
           case TAG_STYLE:  
               bResult = tag_STYLE_method(strTag, vStrings);
               break;               
           case TAG_JS_URL:  
               bResult = tag_JS_URL_method(strTag, vStrings);
               break;               
           case TAG_DIV:
                bResult = tag_DIV_method(strTag, vStrings);
                break;
           case TAG_AUDIO:
                bResult = tag_AUDIO_method(strTag, vStrings);
                break;   
           case TAG_VIDEO:
                bResult = tag_VIDEO_method(strTag, vStrings);
                break;   
           case TAG_SOURCE:
                bResult = tag_SOURCE_method(strTag, vStrings);
                break;   
           default:
                return false;   
        }
        
        return bResult;
    }
    
    /**
     * Turns each candidate into a node of the document tree, or, for a BASE tag, into a new base
     * path, and in conversion mode rewrites the candidate inside strReplaceString. strPrevURL is
     * the base directory for resolving and is changed in place by a BASE tag, so later links of
     * the same file resolve against it. vStrings is emptied before returning, and the result is
     * always true.
     */
    protected boolean addLink (Vector<String> vStrings, 
                               WCMisc.WCString strPrevURL, 
                               int nTagNumber,
                               WCDocNode cSenderNode, 
                               boolean bToConvert,
                               WCMisc.WCString strReplaceString)
    {
       boolean bResult = true;
       
       int nFileSubType = 0;
       String strURL = "";
       String strOldURL = "";
       WCUrl wcUrl = new WCUrl();
       WCMisc wcMiscStr = new WCMisc();
       WCMisc wcMiscBool = new WCMisc();
       int nSize = vStrings.size(); 
       
       for(int i=0; i<nSize; i++)
       {
           strURL = vStrings.get(i);
           if (bToConvert)
               strOldURL = strURL;
           // Entities are decoded, tabs removed and ends trimmed before resolving, while strOldURL
           // keeps the raw text because that is what appears in the file and must be found for
           // replacement. Example: "a&amp;b.html" is resolved as "a&b.html" but replaced in its
           // raw form.
           strURL = deleteSpecialChars(replaceSpecialChars(strURL)).trim();// Replace "&xxx;" with real chars
           
           // A BASE value changes the base path instead of becoming a node.
           if (nTagNumber == TAG_BASE)
           {               
               strPrevURL.m_strData = wcUrl.extractURLpath(strURL);
               m_wcDoc.setToPrepareRelativeLinks(true);
               cSenderNode.setSubStatus(WCDocNode.NSUBSTATUS_TO_CONVERT);
               
               // comment out the <BASE> tag in the converted content
               if (bToConvert && strReplaceString != null && strReplaceString.m_strData.length() > 0)
               {
                   StringBuffer tmpStringBuffer = new StringBuffer(strReplaceString.m_strData); 
                   // Example: for the content " HREF="x"" that follows "<BASE", the result is "
                   // !--HREF="x"--", and together with the surrounding text the output reads <BASE
                   // !--HREF="x"-->.
                   tmpStringBuffer.insert(1,"!--");
                   tmpStringBuffer.append("--");
                   strReplaceString.m_strData = tmpStringBuffer.toString();    
               }
               
           }
           else
           {
              wcMiscBool.m_pBool.m_bData = false;
              // Combines the candidate with the base directory and the sender's URL into the
              // absolute URL that identifies the node.
              String strCompleteURL = wcUrl.constructURL(strURL, strPrevURL.m_strData, 
                                                         cSenderNode.m_strURL, 
                                                         m_wcDoc);  
              // isRealURLname refuses scheme links such as mailto: or javascript:, which are
              // skipped entirely.
              if (!isRealURLname(strURL)) // mailto:, javascript:
                  continue;
              
              WCDocNode cNode;
              // Lookup and insertion happen under one lock on the document, so callers that
              // synchronize on it cannot both add the same URL.
              synchronized (m_wcDoc)
              {
                  cNode = m_wcDoc.nodeExist(strCompleteURL, true);
                  if(cNode == null)
                  {                  
                      String strLocalPath = "";
                      // parseURL also fills wcMiscStr with the string stored as the new node's URL
                      // and wcMiscBool with the flag that later decides whether the link is
                      // rewritten.
                      String strNewURL = wcUrl.parseURL(strCompleteURL, true, true, m_wcDoc,
                                                        wcMiscStr.m_pString,                                               
                                                        wcMiscBool.m_pBool);
                      strLocalPath = wcMiscStr.m_pString.m_strData;
                      int nFileType = wcUrl.findFileType(strNewURL, true, m_wcDoc, wcMiscStr.m_pBool);
                  
                      // When the name gives no type, the document is asked, which also yields a
                      // subtype.
                      if(nFileType == WCDocNode.FT_UNKNOWN) // try to find the subtype
                      {
                         WCMisc wcMiscInt = new WCMisc();
                         nFileType = m_wcDoc.requestUrlFileType(strLocalPath, wcMiscStr.m_pBool, 
                                                                wcMiscInt.m_pInt); 
                         nFileSubType = wcMiscInt.m_pInt.m_nData;
                      }
                  
                      String strTitle = wcUrl.findShortFileName(strURL);
                      // HTML and Java targets become folder nodes and other targets link nodes;
                      // among FT_OTHER targets a .swf extension also gets a folder.
                      if(nFileType == WCDocNode.FT_HTML ||
                         nFileType == WCDocNode.FT_JAVA)
                          cNode = m_wcDoc.addFolder(cSenderNode); 
                      else if(nFileType == WCDocNode.FT_OTHER)
                      {    
                          boolean bSWF = false;
                          int nSWF = 0;
                          nSWF = strTitle.lastIndexOf('.');
                          if(nSWF != -1)
                          {                          
                              String str = "swf";
                              // strStrIsep accepts "swf" only when followed by the end, a space,
                              // CR, LF, '?' or ';', so "a.swf?v=2" counts and "a.swfx" does not.
                              if (strStrIsep(strTitle.substring(nSWF+1),str) != -1) 
                                  bSWF = true;                          
                          }
                          if(bSWF)
                              cNode  = m_wcDoc.addFolder(cSenderNode);
                          else
                            cNode  = m_wcDoc.addLink(cSenderNode);  
                      }
                      else
                         cNode  = m_wcDoc.addLink(cSenderNode);
                  
                      if(cNode != null)
                      {
                         cNode.setURL(strLocalPath);
                         cNode.m_nFileType = nFileType;
                         cNode.m_nFileSubType = nFileSubType;
                     
                         cNode.m_bEnabled = wcMiscStr.m_pBool.m_bData;
                         // The level is measured against the start URL's path; the link level is
                         // computed with false for frame targets and CSS files and true for
                         // everything else.
                         cNode.m_nLevel = wcUrl.findURLlevel(strLocalPath, m_wcDoc.m_strStartURLpath);
                         boolean bType = nTagNumber != TAG_FRAME;
                         boolean bTmp = wcUrl.isCSSFile(strLocalPath);
                         if(bTmp)
                             bType = false;
                         cNode.m_nLinkLevel = wcUrl.findLinkLevel(cSenderNode, cNode, bType);
                        
                         if(strTitle.length() == 0)
                           strTitle = strLocalPath;
                     
                         cNode.setTitle(strTitle);
                      }
                  }
                  else // is URL exists call "parseURL' to get the folder name
                  {  
                      // An existing node with status NSTATUS_NEW takes its title from this
                      // candidate's short file name, or from the complete URL when that is empty.
                      if(cNode.m_nStatus == WCDocNode.NSTATUS_NEW)
                      {
                          String strTitle = wcUrl.findShortFileName(strURL);
                          if(strTitle.length() == 0)
                              strTitle = strCompleteURL;
                      
                          cNode.setTitle(strTitle);
                      }
                  
                      String strLocalPath = "";
                      // Called for its effect on wcMiscBool, which the conversion step below also
                      // needs for URLs that were already known.
                      String strNewURL = wcUrl.parseURL(strCompleteURL, true, true, m_wcDoc,
                                                        wcMiscStr.m_pString,
                                                        wcMiscBool.m_pBool);
                  }
              }
              
              if(bToConvert)
              {
                  // Rewrites when the parse flag is set or conversion during download is on: the
                  // raw candidate text in strReplaceString is replaced by the file name
                  // findRelativeFileName computes for the node's level.
                  if (wcMiscBool.m_pBool.m_bData || m_wcDoc.m_wcProjectData.getConvertWhenDwnld())
                  {                      
                      boolean bImageType = nTagNumber == TAG_IMAGE;                                                                        
                      
                      WCMisc wcMisc = new WCMisc();                          
                      if (wcUrl.findRelativeFileName(strURL, strPrevURL, cSenderNode.m_strFileName, 
                                                     wcMisc.m_pString, !bImageType, m_wcDoc,
                                                     false, cNode.m_nLevel, cNode))
                      {
                          if (strReplaceString != null)
                          {
                              strReplaceString.m_strData = wcUrl.replaceURL(strReplaceString.m_strData
                                                                             , strOldURL, wcMisc.m_pString.m_strData);
                          }
                      }
                  }
                  else if(wcMiscBool.m_pBool.m_bData)
                  {                      
                      if(cSenderNode.getSubStatus() != WCDocNode.NSUBSTATUS_TO_CONVERT)
                      {
                          boolean bImageType = nTagNumber == TAG_IMAGE;
                          if(m_wcDoc.willConvertLink(cNode.getURL(), cNode.m_nLevel, m_wcDoc, cNode))
                          {                                
                              m_wcDoc.setToPrepareRelativeLinks(true);
                              cSenderNode.setSubStatus(WCDocNode.NSUBSTATUS_TO_CONVERT);
                          }
                      }
                  }                      
              }
           }                                
        }                       
        // Emptied here so the caller's Vector can be reused for the next tag.
        vStrings.removeAllElements(); 
               
        return bResult;
    }
    
    protected String replaceStringLinks(String strTag, WCMisc.WCString strLocalPath, 
                                        WCDocNode cSenderNode, boolean bWithSavePosition)
    {         
        if(m_nCurTagIndex < 0 || m_nCurTagIndex > m_tagInfo.length - 1)
           return "";        

        Vector<String> vStrings = new Vector<String>();
        
        if(!callTagMethod(strTag, vStrings, cSenderNode))
            return "";        
        
        WCUrl wcUrl = new WCUrl();
        WCMisc wcMisc = new WCMisc(); 
        int nSize = vStrings.size();         
        for(int i=0; i<nSize; i++)
        {
            String strURL = vStrings.get(i);        
            String strOldURL = strURL;
            // The decoded form is resolved, but strOldURL, the raw text, is what gets replaced in
            // the tag.
            strURL = deleteSpecialChars(replaceSpecialChars(strURL));
            if (m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_BASE)
            {
                if (strTag.length() > 0)
                {
                    StringBuffer tmpStringBuffer = new StringBuffer(strTag); 
                    // Inserts "!--" after the first character and appends "--", the same
                    // transformation addLink applies in conversion mode.
                    tmpStringBuffer.insert(1,"!--");
                    tmpStringBuffer.append("--");
                    strTag = tmpStringBuffer.toString();    
                 }
              
                strLocalPath.m_strData = wcUrl.extractURLpath(strURL);
                m_wcDoc.setToPrepareRelativeLinks(true);   
                cSenderNode.setSubStatus(WCDocNode.NSUBSTATUS_TO_CONVERT);
            }          
            else
            {
                if (isRealURLname(strURL))
                {
                    boolean bImageType = m_tagInfo[m_nCurTagIndex].m_nNumber == TAG_IMAGE;
                    // Relative mode passes level 0 and no node, so the path is computed from the
                    // sender's file name alone.
                    if (bWithSavePosition)
                    {
                        if (wcUrl.findRelativeFileName(strURL, strLocalPath, cSenderNode.m_strFileName, 
                                                       wcMisc.m_pString, !bImageType, m_wcDoc,
                                                       true, 0, null))
                            strTag = wcUrl.replaceURL(strTag, strOldURL, wcMisc.m_pString.m_strData);
                    }
                    else
                    {
                        if (wcUrl.findAbsoluteFileName(strURL, strLocalPath, cSenderNode.m_strFileName, 
                                                      wcMisc.m_pString, !bImageType, m_wcDoc))
                        {
                            wcMisc.m_pString.m_strData = "file://" + wcMisc.m_pString.m_strData;
                            wcMisc.m_pString.m_strData = wcUrl.changeSlashes(wcMisc.m_pString.m_strData, false);
                            strTag = wcUrl.replaceURL(strTag, strOldURL, wcMisc.m_pString.m_strData);
                        }
                    }
                }
            }
        }
        
        vStrings.removeAllElements();        
        
        return strTag;
    } 
    
    /**
     * Same replacement as replaceStringLinks for a caller-supplied candidate list, without BASE
     * handling and with the image flag always off; the list is emptied before returning so the
     * caller can reuse it.
     */
    protected String replaceStringLinksEx(String strTag, WCMisc.WCString strLocalPath, 
                                          WCDocNode cSenderNode, boolean bWithSavePosition, 
                                          Vector<String> vStrings)
    {        
        WCUrl wcUrl = new WCUrl();
        WCMisc wcMisc = new WCMisc(); 
        int nSize = vStrings.size();         
        for(int i=0; i<nSize; i++)
        {
            String strURL = vStrings.get(i);        
            String strOldURL = strURL;
            strURL = deleteSpecialChars(replaceSpecialChars(strURL));
            if (isRealURLname(strURL))
            {
                boolean bImageType = false;
                if (bWithSavePosition)
                {
                    if (wcUrl.findRelativeFileName(strURL, strLocalPath, cSenderNode.m_strFileName, 
                                                   wcMisc.m_pString, !bImageType, m_wcDoc,
                                                   true, 0, null))
                        strTag = wcUrl.replaceURL(strTag, strOldURL, wcMisc.m_pString.m_strData);
                }
                else
                {
                    if (wcUrl.findAbsoluteFileName(strURL, strLocalPath, cSenderNode.m_strFileName, 
                                                   wcMisc.m_pString, !bImageType, m_wcDoc))
                    {                           
                        wcMisc.m_pString.m_strData = "file://" + wcMisc.m_pString.m_strData;
                        wcMisc.m_pString.m_strData = wcUrl.changeSlashes(wcMisc.m_pString.m_strData, false);
                        strTag = wcUrl.replaceURL(strTag, strOldURL, wcMisc.m_pString.m_strData);
                    }
                }
            }
        }

        vStrings.removeAllElements();        

        return strTag;
    }     
    
    /**
     * Returns the node for the start URL: the existing start node when it has the same URL,
     * otherwise a new folder (for an HTML file name) or link under the root, titled by the file's
     * short name and at link level 0. Returns null for a name isRealURLname refuses or when the
     * document adds no node.
     */
    protected WCDocNode addStartNode (String strStartURL, String strFileName)
    {
        WCDocNode cNode = null;
        WCUrl wcUrl = new WCUrl();
        
        if(isRealURLname(strStartURL))
        {
            WCDocNode cStartNode = m_wcDoc.getStartNode();                  
            // sameURL decides equality, so a differently spelled form of the same start URL reuses
            // the existing node.
            if(cStartNode != null && wcUrl.sameURL(cStartNode.m_strURL, strStartURL))
            {
                cNode = cStartNode;
            }
            else
            {
                int nFileType = wcUrl.findFileType(strFileName, false, m_wcDoc, null);
                if(nFileType == WCDocNode.FT_HTML)
                {
                    cNode = m_wcDoc.addFolder(m_wcDoc.getRootNode());
                    if(cNode == null)
                        return null;
                }
                else
                {
                    cNode = m_wcDoc.addLink(m_wcDoc.getRootNode());
                    if(cNode == null)
                        return null;
                }

                String strTitle = wcUrl.findShortFileName(strFileName);

                cNode.setTitle(strTitle);
                cNode.setURL(strStartURL);
                cNode.m_nFileType = nFileType;
                cNode.m_nLinkLevel = 0;
            }
        }
        
        return cNode;
    }
    
    /**
     * True when the text contains "<!--" but no "-->" anywhere; m_nCommStartIndex then holds the
     * first comment start, otherwise -1. A closing marker that comes before the opening one still
     * counts as closed.
     */
    protected boolean hasOpenedComments(String strTag)
    {          
        m_nCommStartIndex = -1;
        
        int nIndex = strStrI(strTag, SUBTAG_COMMENT_START); 
        if (nIndex == -1)
            return false;
        
        // if comments end found
        if(strStrI(strTag, SUBTAG_COMMENT_END) != -1)
            return false;
        
        m_nCommStartIndex = nIndex;
        return true;     
    }
    
    /**
     * Deletes every complete comment from the text except those lying entirely inside a <SCRIPT
     * ... /SCRIPT> pair within the same text. After a deletion the search resumes at the same
     * position, since the following text moved there; after a kept comment it resumes at that
     * comment's end. Example: "a<!--x-->b" becomes "ab".
     */
    protected String removeComments(String strTag)
    {
        String strResult = strTag;
        boolean bResult = true;
        int nNextStartIndex = 0;
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nIndex = 0;
        int nIndex1 = 0;
        int nSSize = 0;
        
        while ((nNextStartIndex = strStrI(strResult, SUBTAG_COMMENT_START, nStartIndex)) != -1 &&
               (nEndIndex = strStrI(strResult, SUBTAG_COMMENT_END, nNextStartIndex)) != -1)
        {
            // check if comments is in SCRIPT section
            bResult = true;
            nSSize = 0;                
            // Walks every SCRIPT section in the text to see whether this comment lies inside one.
            while( (nIndex = strStrI(strResult, SUBTAG_SCRIPT_START, nSSize)) != -1 &&
                   (nIndex1 = strStrI(strResult, SUBTAG_SCRIPT_END, nIndex)) != -1)
            {
                if(nNextStartIndex > nIndex && nEndIndex < nIndex1)
                {
                    bResult = false;
                    break;
                }
                nSSize = nIndex1;
            }
            
            if(bResult) // if not found, delete comment 
            {
                StringBuffer cStrBuf = new StringBuffer(strResult);
                cStrBuf.delete(nNextStartIndex, nEndIndex + SUBTAG_COMMENT_END.length());                    
                strResult = cStrBuf.toString();
            }             
            
            // Keeping the start after a deletion matters because the next comment may now begin
            // exactly there.
            nStartIndex = bResult ? nNextStartIndex : nEndIndex;
        } 
         
        return strResult;
    }
    
    protected int strStr (String strSource, String strToFind)
    {
        return strSource.indexOf(strToFind);
    }    
    
    protected int strStr (String strSource, String strToFind, int nStartPos)
    {
        return strSource.indexOf(strToFind, nStartPos);
    }
    
    protected static int strStrI (String strSource, String strToFind)
    {
        return strStrI(strSource, strToFind, 0);   
    }
    
    /**
     * Case-insensitive indexOf that upper-cases both strings. Upper-casing can change the length
     * (a German sharp s becomes two letters), so when it did, nearby offsets are tried until the
     * original text there equals the sought text ignoring case; if none matches, the upper-case
     * index is returned as is. Any exception yields -1.
     */
    protected static int strStrI (String strSource, String strToFind, int nStartPos)
    {
        int i = -1;        
        try 
        {            
            String strSourceToUse = strSource;
            
            // must convert it to get right length, after
            // converting to upper case
            strSourceToUse = strSourceToUse.toUpperCase();            
                    
            i = strSourceToUse.indexOf(strToFind.toUpperCase(), nStartPos);
            if (i != -1)
            {
                // A positive difference means the upper-case text grew, so the probes move left
                // from the hit.
                int nDivLength = strSourceToUse.length() - strSource.length();
                // if length of bot texts is the same , 
                // we don't need to worry
                if (nDivLength != 0) 
                {
                    // Example: in "ßa.GIFx" searching ".gif", the upper-case text "SSA.GIFX" gives
                    // 3; the probe at 3 runs past the end check, the probe at 2 matches ".GIF",
                    // and 2 is returned.
                    for (int k = 0; k <= Math.abs(nDivLength); k++)
                    {
                        // first, check to the right, then to the left
                        int nOffset = nDivLength > 0 ? -k : k;
                        int nTmpI  = i + nOffset;
                        int nEndI = i + nOffset + strToFind.length();
                        if (nTmpI >= 0 && nTmpI < strSource.length() && 
                            nEndI >= 0 && nEndI < strSource.length() &&
                            strSource.substring(i + nOffset, 
                                                i + nOffset + strToFind.length()).
                                           compareToIgnoreCase(strToFind) == 0)
                        {
                            return i + nOffset;   
                        }  
                    }
                }
            }
        }
        catch(Exception e)
        {
            i = -1;
        }
        
        return i;
    }    
    
    /**
     * Like strStrI, but the match counts only when it ends the text or is followed by a space, CR,
     * LF, '?' or ';'; only the first case-insensitive occurrence is examined.
     */
    protected int strStrIsep(String strSource, String strToFind)
    {
        int nIndex = strStrI(strSource, strToFind);
        if(nIndex == -1)
            return -1;
        
        if(nIndex + strToFind.length() >= strSource.length())
            return nIndex;
        
        char chSym = strSource.charAt(nIndex + strToFind.length());
        if(chSym == ' ' || chSym == '\r' || chSym == '\n' || 
           chSym == '?' || chSym == ';')
            return nIndex;
        return -1;
    }
    
    /**
     * Static form of strStrIsep with identical rules.
     */
    public static int strStrIsepEx(String strSource, String strToFind)
    {
        int nIndex = strStrI(strSource, strToFind);
        if(nIndex == -1)
            return -1;
        
        if(nIndex + strToFind.length() >= strSource.length())
            return nIndex;
        
        char chSym = strSource.charAt(nIndex + strToFind.length());
        if(chSym == ' ' || chSym == '\r' || chSym == '\n' || 
           chSym == '?' || chSym == ';')
            return nIndex;
        return -1;
    }     
    
    /**
     * Replaces only the first occurrence of strFindText and returns "" rather than the source when
     * it is absent. Example: ("a{:1-3}b", "{:1-3}", "2") gives "a2b".
     */
    protected String strReplace (String strSource, String strFindText, String strReplaceText)
    {
        int nIndex = strSource.indexOf(strFindText);
        int nStartIndex = nIndex;
        
        if (nIndex == -1)
        {
           return "";           
        }
           
        nIndex += strFindText.length();
        String strResult = strSource.substring(0, nStartIndex) + strReplaceText ;
        strResult += strSource.substring(nIndex);
        
        return strResult;
    }
    
    /**
     * True when every character from the smaller index up to, but not including, the larger one is
     * a space, CR or LF, and true when the indexes are equal. Attribute parsers use it to require
     * that '=' follows the name with only such whitespace between, so "SRC = x" passes while
     * "SRCSET=x" fails when matching SRC; a tab between them also fails.
     */
    protected boolean connectedIndexes(String string, int nIndex1, int nIndex2)
    {
        boolean bRetVal = true;
        
        int nMin =  WCMisc.min(nIndex1, nIndex2);
        int nMax =  WCMisc.max(nIndex1, nIndex2);
        
        for(int i=nMin; i<nMax; i++)
        {
            if(string.charAt(i) != '\n' && string.charAt(i) != '\r'
               && string.charAt(i) != ' ')
                return false;
        }
       
        return bRetVal;
    }
    
    /**
     * Looks for any of the given attribute names from position nTmpIndex, with the first '=' after
     * it. Names are tried in order, each search starting after the last accepted name, and a name
     * found beyond an already located '=' is ignored. On success nTmpIndex gets the position right
     * after the last accepted name and nTmpIndex1 that '=' position.
     */
    protected boolean findOneTag(String string, String[] strTags, int nSize, 
                                 WCMisc.WCInt nTmpIndex, WCMisc.WCInt nTmpIndex1)
    {
        int nEqualSym = -1;  
        boolean bFoundSrc = false;
        int nIndexSrc = nTmpIndex.m_nData;
        
        for (int i = 0; i < nSize; i++)
        {
            int nIndex = strStrI(string, strTags[i], nIndexSrc);
            if (nIndex == -1)
                continue;
            
            // skip tags located after the already found '=' sign
            if (nEqualSym != -1 && nEqualSym < nIndex)
                continue;
            
            // Example: in " LOWSRC="a" SRC="b"" with {LOWSRC, SRC} from 0, LOWSRC gives 7 for both
            // results; SRC lies beyond that '=' and is left for the next call, started after it.
            nIndexSrc = nIndex + strTags[i].length();
            
            nEqualSym = strStrI(string, SUBTAG_EQUAL, nIndexSrc);
            if (nEqualSym != -1)
                bFoundSrc = true;
        }

        if (bFoundSrc)
        {
            nTmpIndex.m_nData = nIndexSrc;
            nTmpIndex1.m_nData = nEqualSym;
        }
        
        return bFoundSrc;
    }
    
    /**
     * Extracts one value starting at nStartPos after skipping spaces, CR and LF, and reports it
     * through m_nStrStartIndex and m_nStrEndIndex, end excluded. A value opened by ", &quot; or '
     * runs to the next marker of the same kind and fails when there is none; an unquoted value
     * runs to CR, LF, '>', space or a quote, and bInner forbids unquoted values. Returns false
     * when only whitespace remains.
     */
    protected boolean extractFileName(String string, int nStartPos, 
                                      boolean bInner)
    {
        // first we need to pass all separators
        int nIndex;
        
        m_nStrEndIndex   = nStartPos;
        m_nStrStartIndex = nStartPos;
        int nLength      = string.length() - 1;
        char chSep       = ' ';
        
        for(nIndex = nStartPos; nIndex <= nLength; nIndex++)
        {
            chSep = string.charAt(nIndex);
            
            if(chSep != ' ' && chSep != '\n' && chSep != '\r')
               break;
        }
        
        // check if all separators pass
        if(nIndex > nLength)
           return false;
        
        // Quoting is recognized only when the marker sits exactly at the first non-space position.
        if (nIndex == strStrI(string, SUBTAG_QUOTATION, nIndex))
        {
            // extract the string between quatation
            m_nStrStartIndex = nIndex + SUBTAG_QUOTATION.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION, m_nStrEndIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;   
        }
        else if (nIndex == strStrI(string, SUBTAG_QUOTATION_EX, nIndex)) 
        {
            m_nStrStartIndex = nIndex + SUBTAG_QUOTATION_EX.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION_EX, m_nStrEndIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;     
        }        
        else 
          if(nIndex == strStrI(string, SUBTAG_QUOTATION2, nIndex)) 
          {              
            // extract the string between quatation
            m_nStrStartIndex = nIndex + SUBTAG_QUOTATION2.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION2, m_nStrEndIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;              
          }
          else // string without quatation
          {
              // Inner calls from the name(url) rule accept quoted values only.
              if(bInner)
                  return false;
                  
              m_nStrStartIndex = nIndex;
              
              // will try to find next separator symbol
              for(; nIndex <= nLength; nIndex++)
              {
                  chSep = string.charAt(nIndex);
                  
                  if(chSep == '\n' || chSep == '\r' || chSep == '>' ||
                     chSep == ' ' || chSep == '\'' || chSep == '\"')
                      break;
              }
              
              // A double quote ends the scan above, so the value never includes it.
              if(nIndex > m_nStrStartIndex && string.charAt(nIndex - 1) == '\"')
                  m_nStrEndIndex = nIndex - 1;
              else
                  m_nStrEndIndex = nIndex;
          }
        
        // here is the case, when string have pattern 
        // "name(url)", must extract "url" and use only it
        // as File Name
        
        int nIndex1 = strStrI(string, SUBTAG_RND_BRACKET_S, m_nStrStartIndex);
        // Example: for "javascript:show('img/a.gif')" the first pass yields the whole text; '('
        // and ')' lie inside it, so a quoted-only pass from after '(', over the text cut at ')',
        // narrows the value to img/a.gif. If that pass fails, the first result is restored.
        if(nIndex1 != -1 && 
           nIndex1 <= m_nStrEndIndex)
        {
            nIndex = strStrI(string, SUBTAG_RND_BRACKET_E, nIndex1);
            if(nIndex != -1 && nIndex <= m_nStrEndIndex)
            {
               int nTmpIndex = nIndex1 + 1;
               String strOldStr = string.substring(0, nIndex);               
               int nOldStrStartIndex = m_nStrStartIndex;
               int nOldStrEndIndex = m_nStrEndIndex;
               int nOldNextStartIndex = m_nStrNextStartIndex;
               
               if(!extractFileName(strOldStr, 
                                   nTmpIndex, 
                                   true))
               {
                   m_nStrStartIndex = nOldStrStartIndex;
                   m_nStrEndIndex = nOldStrEndIndex;
                   m_nStrNextStartIndex = nOldNextStartIndex;
               }
            }
            
        }
        
        return true;
    }
    
    /**
     * Variant for values that may contain several quoted parts: a value counts as quoted only when
     * its earliest quote of any of the three kinds is the first non-space character, and
     * m_nStrNextStartIndex is set to where the caller should look next. After a quoted value that
     * is the earliest position of one of the other two quote kinds, searched from the first
     * non-space character, or the value's end when neither occurs; after an unquoted value it is
     * the value's end.
     */
    protected boolean extractFileNameEx(String string, int nStartPos, 
                                        boolean bInner)
    {
        
        m_nStrNextStartIndex = nStartPos;
        m_nStrEndIndex       = nStartPos;
        m_nStrStartIndex     = nStartPos;        
        
        // first we need to pass all separators
        int nIndex;
        
        int nLength      = string.length() - 1;
        char chSep       = ' ';
        
        for(nIndex = nStartPos; nIndex <= nLength; nIndex++)
        {
            chSep = string.charAt(nIndex);
            
            if(chSep != ' ' && chSep != '\n' && chSep != '\r')
               break;
        }
        
        // check if all separators pass
        if(nIndex > nLength)
           return false;
        
        int nQuatIndex = -1;
        int nQuatIndex2 = -1;
        int nQuatIndex3 = -1;
        int nQuatIndex4 = -1;
        
        nQuatIndex = strStrI(string, SUBTAG_QUOTATION, nIndex);
        nQuatIndex2 = strStrI(string, SUBTAG_QUOTATION2, nIndex);
        nQuatIndex3 = strStrI(string, SUBTAG_QUOTATION_EX, nIndex);
        
        // Takes the earliest of the quote positions while ignoring missing ones: the minimum when
        // both exist, otherwise the maximum, which is the one present or -1; e.g. 5 and -1 give 5,
        // 5 and 3 give 3.
        if(nQuatIndex != -1 && nQuatIndex2 != -1)
           nQuatIndex4 = WCMisc.min(nQuatIndex, nQuatIndex2);
        else
          nQuatIndex4 = WCMisc.max(nQuatIndex, nQuatIndex2);  
        
        if(nQuatIndex4 != -1 && nQuatIndex3 != -1)
           nQuatIndex4 = WCMisc.min(nQuatIndex4, nQuatIndex3);
        else
          nQuatIndex4 = WCMisc.max(nQuatIndex4, nQuatIndex3);  
        
        
        if(nQuatIndex4 == -1 && bInner)
            return false;
        
        if(nQuatIndex4 != -1)
        {
            int j;
            for(j = nStartPos; j <= nLength; j++)
            {
                chSep = string.charAt(j);

                if(chSep != ' ' && chSep != '\n' && chSep != '\r')
                {
                    break;
                }
            }

            // A quote after the first non-space character belongs to something later, so the value
            // is treated as unquoted.
            if(nQuatIndex4 > j)
                nQuatIndex4 = -1;                    
        }
        
        if(nQuatIndex4 != -1 && 
           nQuatIndex4 == strStrI(string, SUBTAG_QUOTATION, nQuatIndex4))
        {
            // extract the string between quatation
            m_nStrStartIndex = nQuatIndex4 + SUBTAG_QUOTATION.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION, m_nStrEndIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;            
            // The next start skips to the nearest quote of another kind, letting the caller pick
            // up a differently quoted part that follows.
            if (nQuatIndex2 == -1 && nQuatIndex3 == -1)
                m_nStrNextStartIndex = m_nStrEndIndex;
            else
                if (nQuatIndex2 != -1 && nQuatIndex3 != -1)
                    m_nStrNextStartIndex = WCMisc.min(nQuatIndex2, nQuatIndex3);
                else
                   m_nStrNextStartIndex =  WCMisc.max(nQuatIndex2, nQuatIndex3);
            
            
        }
        else if(nQuatIndex4 != -1 && 
                nQuatIndex4 == strStrI(string, SUBTAG_QUOTATION_EX, nQuatIndex4))    
        {
             m_nStrStartIndex = nQuatIndex4 + SUBTAG_QUOTATION_EX.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION_EX, m_nStrEndIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;     
            
            if (nQuatIndex == -1 && nQuatIndex2 == -1)
                m_nStrNextStartIndex = m_nStrEndIndex;
            else
                if (nQuatIndex != -1 && nQuatIndex2 != -1)
                    m_nStrNextStartIndex = WCMisc.min(nQuatIndex, nQuatIndex2);
                else
                   m_nStrNextStartIndex =  WCMisc.max(nQuatIndex, nQuatIndex2);
            
        }        
        else 
          if(nQuatIndex4 != -1 &&
             nQuatIndex4 == strStrI(string, SUBTAG_QUOTATION2, nQuatIndex4)) 
          {              
            // extract the string between quatation
            m_nStrStartIndex = nQuatIndex4 + SUBTAG_QUOTATION2.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION2, m_nStrEndIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;              
            
            if (nQuatIndex == -1 && nQuatIndex3 == -1)
                m_nStrNextStartIndex = m_nStrEndIndex;
            else
                if (nQuatIndex != -1 && nQuatIndex3 != -1)
                    m_nStrNextStartIndex = WCMisc.min(nQuatIndex, nQuatIndex3);
                else
                   m_nStrNextStartIndex =  WCMisc.max(nQuatIndex, nQuatIndex3);
            
            
          }
          else // string without quatation
          {
              if(bInner)
              {
                  return false;
              }
                  
              // Unquoted values here end only at CR, LF, '>' or space, so quotes inside them are
              // kept.
              if(nQuatIndex4 == -1)
                  nQuatIndex4 = m_nStrStartIndex;
              else
                  m_nStrStartIndex = nQuatIndex4;
              
              // will try to find next separator symbol
              for(nIndex = nQuatIndex4; nIndex <= nLength; nIndex++)
              {
                  chSep = string.charAt(nIndex);
                  
                  if(chSep == '\n' || chSep == '\r' || chSep == '>' ||
                     chSep == ' ')
                      break;
              }
              
              if(nIndex > m_nStrStartIndex && string.charAt(nIndex - 1) == '\"')
                  m_nStrEndIndex = nIndex - 1;
              else
                  m_nStrEndIndex = nIndex;
              
              m_nStrNextStartIndex = m_nStrEndIndex;
          }
        
        // here is the case, when string have pattern 
        // "name(url)", must extract "url" and use only it
        // as File Name
        
        int nIndex1 = strStrI(string, SUBTAG_RND_BRACKET_S, m_nStrStartIndex);
        if(nIndex1 != -1 && 
           nIndex1 <= m_nStrEndIndex)
        {
            nIndex = strStrI(string, SUBTAG_RND_BRACKET_E, nIndex1);
            if(nIndex != -1 && nIndex <= m_nStrEndIndex)
            {
               int nTmpIndex = nIndex1 + 1;
               String strOldStr = string.substring(0, nIndex);               
               int nOldStrStartIndex = m_nStrStartIndex;
               int nOldStrEndIndex = m_nStrEndIndex;
               int nOldNextStartIndex = m_nStrNextStartIndex;
               
               if(!extractFileName(strOldStr, 
                                   nTmpIndex, 
                                   true))
               {
                   m_nStrStartIndex = nOldStrStartIndex;
                   m_nStrEndIndex = nOldStrEndIndex;
                   m_nStrNextStartIndex = nOldNextStartIndex;
               }
            }
            
        }
        
        return true;
    }    
   
    /**
     * Same value extraction as extractFileName but without the bInner option or the name(url)
     * narrowing, and an unquoted value ends only at CR, LF, '>' or space. Used for plain attribute
     * values such as METHOD, NAME, TYPE and VALUE.
     */
    protected boolean extractString(String string, int nStartPos)
    {
        // first we need to pass all separators
        int nIndex;
        
        int nLength      = string.length() - 1;
        char chSep       = ' ';
        
        for(nIndex = nStartPos; nIndex <= nLength; nIndex++)
        {
            chSep = string.charAt(nIndex);
            
            if(chSep != ' ' && chSep != '\n' && chSep != '\r')
               break;
        }
        
        // check if all separators pass
        if(nIndex > nLength)
           return false;
        
        if (nIndex == strStrI(string, SUBTAG_QUOTATION, nIndex))
        {
            // extract the string between quatation
            m_nStrStartIndex = nIndex + SUBTAG_QUOTATION.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION, m_nStrStartIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;   
        }
        else if (nIndex == strStrI(string, SUBTAG_QUOTATION_EX, nIndex)) 
        {
            m_nStrStartIndex = nIndex + SUBTAG_QUOTATION_EX.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION_EX, m_nStrStartIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;     
        }        
        else 
          if(nIndex == strStrI(string, SUBTAG_QUOTATION2, nIndex)) 
          {              
            // extract the string between quatation
            m_nStrStartIndex = nIndex + SUBTAG_QUOTATION2.length();
           
            // first check for the second quatatation
            m_nStrEndIndex   = m_nStrStartIndex;
            nIndex           = strStrI(string, SUBTAG_QUOTATION2, m_nStrStartIndex);
           
            if (nIndex == -1)
                return false; 
            
            m_nStrEndIndex = nIndex;              
          }
          else // string without quatation
          {              
              m_nStrStartIndex = nIndex;
              
              // will try to find next separator symbol
              for(; nIndex <= nLength; nIndex++)
              {
                  chSep = string.charAt(nIndex);
                  
                  if(chSep == '\n' || chSep == '\r' || chSep == '>' ||
                     chSep == ' ')
                      break;
              }
              
              if(nIndex > m_nStrStartIndex && string.charAt(nIndex - 1) == '\"')
                  m_nStrEndIndex = nIndex - 1;
              else
                  m_nStrEndIndex = nIndex;
              
              return true;
          }        
        
        return true;
    }    
    
    /**
     * Adds to vStrings every text between consecutive double-quote markers (" or &quot;, whichever
     * comes first) that isValidURL accepts, or whatever searchForSpecialCases extracts from it.
     * Each search restarts at the closing marker, so that marker also opens the next pair and the
     * text between two quoted strings is examined too, left to the validity checks. A backslash
     * just before the closing marker is left out of the value. Returns true when anything was
     * added.
     */
    protected boolean searchForQuotations(String strTag, Vector<String> vStrings)
    {   
        int nStartPos = 0;
        boolean bRetVal = false;
        int nOffset = 0;
        int nStartQuotation = -1;
        int nEndQuotation = -1;
        String strFoundTag = "";
        int nCount = strTag.length() - 1;
        
        while(nStartPos <= nCount)
        {            
            int nStartQuotationQ = strStrI(strTag, SUBTAG_QUOTATION, nStartPos);
            int nStartQuotationEx = strStrI(strTag, SUBTAG_QUOTATION_EX, nStartPos);
            
            if(nStartQuotationQ != -1 && nStartQuotationEx != -1)
                nStartQuotation = WCMisc.min(nStartQuotationQ, nStartQuotationEx);
            else
                nStartQuotation = WCMisc.max(nStartQuotationQ, nStartQuotationEx);
            
            if(nStartQuotation == -1)
                break;
            
            // The opening marker's length decides where the value begins: one character for ", six
            // for &quot;.
            if (nStartQuotation == nStartQuotationQ)
                nOffset = nStartQuotation + SUBTAG_QUOTATION.length();
            else
                nOffset = nStartQuotation + SUBTAG_QUOTATION_EX.length();
            
            int nStartQuotationQ1 = strStrI(strTag, SUBTAG_QUOTATION, nOffset);
            int nStartQuotationEx1 = strStrI(strTag, SUBTAG_QUOTATION_EX, nOffset);
            
            if(nStartQuotationQ1 != -1 && nStartQuotationEx1 != -1)
                nEndQuotation = WCMisc.min(nStartQuotationQ1, nStartQuotationEx1);
            else
                nEndQuotation = WCMisc.max(nStartQuotationQ1, nStartQuotationEx1);
                        
            if(nEndQuotation == -1)
                break;
            
            // A value like a\ followed by the quote loses its trailing backslash.
            if(nEndQuotation > nOffset)
            {
                if(strTag.charAt(nEndQuotation - 1) == '\\')
                    nEndQuotation--;
            }
            
            strFoundTag = new String();
            strFoundTag = strTag.substring(nOffset, nEndQuotation);
            
            if (strFoundTag != "/" && strFoundTag != "\\" ||
                findNextWord(strTag, nEndQuotation, nCount).
                indexOf("+") != 0)
            {                    
                // isValidURL may trim the value, so the possibly changed string is what gets
                // stored.
                WCMisc wcMisc = new WCMisc(strFoundTag);
                if(isValidURL(wcMisc.m_pString))
                {
                    vStrings.add(wcMisc.m_pString.m_strData);                    
                    bRetVal = true;
                }
                else if (searchForSpecialCases(strFoundTag, vStrings))
                    bRetVal = true; 
            } 
            
            // Resuming at the closing marker rather than after it is what pairs it with the next
            // marker.
            nStartPos = nEndQuotation;
        } 
        
        return bRetVal;
    }
    
    /**
     * Single-quote counterpart of searchForQuotations, with the same pairing, backslash and
     * special-case handling.
     */
    protected boolean searchForQuotations2(String strTag, Vector<String> vStrings)
    {   
        int nStartPos = 0;
        boolean bRetVal = false;
        int nOffset = 0;
        int nStartQuotation = -1;
        int nEndQuotation = -1;
        String strFoundTag = "";
        int nCount = strTag.length() - 1;
        
        while(nStartPos <= nCount)
        {            
            nStartQuotation = strStrI(strTag, SUBTAG_QUOTATION2, nStartPos); 
            
            if(nStartQuotation == -1)
                break;
            
            nOffset = nStartQuotation + SUBTAG_QUOTATION2.length();
            
            nEndQuotation = strStrI(strTag, SUBTAG_QUOTATION2, nOffset);
                        
            if(nEndQuotation == -1)
                break;
            
            if(nEndQuotation > nOffset)
            {
                if(strTag.charAt(nEndQuotation - 1) == '\\')
                    nEndQuotation--;
            }
            
            strFoundTag = new String();
            strFoundTag = strTag.substring(nOffset, nEndQuotation);
            
            if (strFoundTag != "/" && strFoundTag != "\\" ||
                findNextWord(strTag, nEndQuotation, nCount).
                indexOf("+") != 0)
            {                    
                WCMisc wcMisc = new WCMisc(strFoundTag);
                if(isValidURL(wcMisc.m_pString))
                {
                    vStrings.add(wcMisc.m_pString.m_strData);                    
                    bRetVal = true;
                }
                else if (searchForSpecialCases(strFoundTag, vStrings))
                    bRetVal = true;    
            }        
            
            nStartPos = nEndQuotation;
        }
        
        return bRetVal;
    }    
    
    /**
     * Pairs backslash-escaped double quotes, as met when markup is built inside script strings;
     * e.g. src=\"a.gif\" inside a string literal yields a.gif. The backslash check here concerns a
     * backslash placed before the escaping one.
     */
    protected boolean searchForQuotations3(String strTag, Vector<String> vStrings)
    {   
        int nStartPos = 0;
        boolean bRetVal = false;
        int nOffset = 0;
        int nStartQuotation = -1;
        int nEndQuotation = -1;
        String strFoundTag = "";
        int nCount = strTag.length() - 1;
        
        while(nStartPos <= nCount)
        {            
            nStartQuotation = strStrI(strTag, SUBTAG_QUOTATION3, nStartPos); 
            
            if(nStartQuotation == -1)
                break;
            
            nOffset = nStartQuotation + SUBTAG_QUOTATION3.length();
            
            nEndQuotation = strStrI(strTag, SUBTAG_QUOTATION3, nOffset);
                        
            if(nEndQuotation == -1)
                break;
            
            if(nEndQuotation > nOffset)
            {
                if(strTag.charAt(nEndQuotation - 1) == '\\')
                    nEndQuotation--;
            }
            
            strFoundTag = new String();
            strFoundTag = strTag.substring(nOffset, nEndQuotation);
            
            if (strFoundTag != "/" && strFoundTag != "\\" ||
                findNextWord(strTag, nEndQuotation, nCount).
                indexOf("+") != 0)
            {                    
                WCMisc wcMisc = new WCMisc(strFoundTag);
                if(isValidURL(wcMisc.m_pString))
                {
                    vStrings.add(wcMisc.m_pString.m_strData);                    
                    bRetVal = true;
                }
                else if (searchForSpecialCases(strFoundTag, vStrings))
                    bRetVal = true;    
            }        
            
            nStartPos = nEndQuotation;
        }
        
        return bRetVal;
    } 
    
    /**
     * Collects CSS url(...) values: "URL" followed by '(' with only whitespace between, up to the
     * next ')'. One " or ' directly inside each bracket is stripped, so url("img/bg.png") and
     * url(img/bg.png) both give img/bg.png. Returns true when any value passed isValidURL.
     */
    protected boolean searchForCSSTags(String strTag, Vector<String> vStrings)
    {
        int nStartPos = 0;
        boolean bRetVal = false;
        int nOffset = 0;
        int nStartQuotation = -1;
        int nEndQuotation = -1;
        int nRndBracketStarts = -1;
        String strFoundTag = "";
        int nCount = strTag.length() - 1;
        
        while(nStartPos <= nCount)
        {            
            nStartQuotation = strStrI(strTag, SUBTAG_URL, nStartPos); 
            
            if(nStartQuotation == -1)
                break;
            
            nOffset = nStartQuotation + SUBTAG_URL.length();
            nRndBracketStarts = strStrI(strTag, SUBTAG_RND_BRACKET_S, nOffset);
            if(nRndBracketStarts == -1)
                break;
            
            // Text such as URLS( does not qualify; the search resumes just after "URL".
            if(!connectedIndexes(strTag, nOffset, nRndBracketStarts))
            {
                nStartPos = nOffset;
                continue;
            }
            
            nOffset = nRndBracketStarts + SUBTAG_RND_BRACKET_S.length();
            nEndQuotation = strStrI(strTag, SUBTAG_RND_BRACKET_E, nOffset);
                        
            if(nEndQuotation == -1)
                break;
            
            if(nEndQuotation > nOffset)
            {
                if(strTag.charAt(nEndQuotation - 1) == '\\')
                    nEndQuotation--;
            }            
            
            // The opening quote is stripped only when it sits directly after '('; with a space
            // between, the quotes stay and isValidURL refuses the value.
            if (strStrI(strTag, SUBTAG_QUOTATION, nOffset) == nOffset)
            {
                nOffset += SUBTAG_QUOTATION.length();
            }
            else if (strStrI(strTag, SUBTAG_QUOTATION2, nOffset) == nOffset)
            {
                nOffset += SUBTAG_QUOTATION2.length();
            }
            
            // The closing quote is dropped only when it sits directly before ')'.
            if (nEndQuotation > 0 && 
                strStrI(strTag, SUBTAG_QUOTATION, nEndQuotation - 1) == nEndQuotation - 1)
                nEndQuotation -= SUBTAG_QUOTATION.length();
            else if (nEndQuotation > 0 &&
                     strStrI(strTag, SUBTAG_QUOTATION2, nEndQuotation - 1) == nEndQuotation - 1)
                nEndQuotation -= SUBTAG_QUOTATION2.length();
            
            
            strFoundTag = new String();
            strFoundTag = strTag.substring(nOffset, nEndQuotation);
            
            WCMisc wcMisc = new WCMisc(strFoundTag);
            if(isValidURL(wcMisc.m_pString))
            {
                vStrings.add(wcMisc.m_pString.m_strData);
                bRetVal = true;
            }        
            
            nStartPos = nEndQuotation;
        }
        
        return bRetVal;
    }
    
    /**
     * Decides whether a candidate looks like a link, looking at no more than its first MAX_PATH -
     * 1 characters. Without an http, https, ftp or file scheme, a value ending in '/' is accepted
     * at once; otherwise findFileTypeEx must return a non-zero result with its flag set. Any value
     * whose examined part contains a quote, &quot;, '@', ';' or a round bracket is refused; on
     * acceptance strURL receives the value, possibly trimmed.
     */
    protected boolean isValidURL(WCMisc.WCString strURL)
    {
        String strNewURL = strURL.m_strData;
        WCUrl wcUrl = new WCUrl();
        WCMisc wcMisc = new WCMisc();
        int nLength = strNewURL.length();
        // Long candidates are checked on their leading part only.
        if(nLength >= WCUrl.MAX_PATH)
            nLength = WCUrl.MAX_PATH - 1;
        String strTmp = strNewURL.substring(0, nLength);
        
        if( strStrI(strTmp, "http://") == -1 &&
            strStrI(strTmp, "https://") == -1 &&
            strStrI(strTmp, "ftp://") == -1 &&
            strStrI(strTmp, "file://") == -1)
        {
            // Early acceptance skips the character checks below.
            if (strTmp.endsWith("/"))
                return true;
            boolean bPureURL = true;
            // findFileTypeEx also reports through the flag whether the text is a plain URL;
            // without that flag the value is refused.
            int nRetVal = wcUrl.findFileTypeEx(strTmp, true, m_wcDoc, wcMisc.m_pBool);
            bPureURL = wcMisc.m_pBool.m_bData;            
            if(nRetVal == 0 ||
               nRetVal == 64 &&
               !bPureURL)
               return false;
            
            if(!bPureURL)
                return false;
            
            // Refuses a lone '.' and a leading '.' followed by a letter or digit, so ".js" fails
            // while "./a.gif" and "../a.gif" pass.
            if (strTmp.length()>0 && strTmp.charAt(0)=='.' &&
                (strTmp.length()<2 || m_wcDoc.isCharAlphaNumeric(strTmp.charAt(1))))
                return false;
        }
        else
        {
            // For a scheme found past the start, the text before it is dropped and the rest is cut
            // at its first space.
            String arrURLTmp[] = {"http://", "https://", "ftp://", "file://"};
            for (int i=0; i<arrURLTmp.length; i++)
            {
                String strURLTmp = arrURLTmp[i];
                int nIndexTmp = 0;
                if ((nIndexTmp = strStrI(strNewURL, strURLTmp)) != -1)
                {
                    if (nIndexTmp > 0)
                    {
                        strNewURL = strNewURL.substring(nIndexTmp);
                        if ((nIndexTmp = strNewURL.indexOf(" ")) != -1)
                        {
                            strNewURL=strNewURL.substring(0,nIndexTmp);
                        }
                    }
                }
            }
        }
        
        // These characters suggest script code or an e-mail address rather than a file link.
        if( strStrI(strTmp, "\"") == -1 &&
            strStrI(strTmp, "'") == -1 &&
            strStrI(strTmp, SUBTAG_QUOTATION_EX) == -1 &&
            strStrI(strTmp, "@") == -1 &&
            strStrI(strTmp, ";") == -1 &&
            strStrI(strTmp, SUBTAG_RND_BRACKET_S) == -1 &&
            strStrI(strTmp, SUBTAG_RND_BRACKET_E) == -1)
        {
            strURL.m_strData = strNewURL;
            return true;
        }
        
        return false; 
    }
    
    /**
     * Accepts plain paths and http, https, ftp and file links and refuses other scheme-style
     * names. With no colon the name is accepted; a colon at index 1 is accepted only after a
     * letter, as in a drive path C:\x. Any other colon is accepted when the text before it
     * contains one of the four scheme words in any case, or when a '?' comes before it, as in
     * page.php?t=1:2.
     */
    protected boolean isRealURLname(String string)
    {
        boolean bRetVal = false;
        int nColumn     = string.indexOf(':');
        
        if (nColumn == -1)
            return true;
        // A name like mailto:x or javascript:f() fails both tests and is refused.
        if (nColumn != 1) // if column not after the logical driver name...
        {
            String strTmp = string.substring(0, nColumn);
            if (strStrI(strTmp, "http") != -1 ||
                strStrI(strTmp, "https") != -1||
                strStrI(strTmp, "ftp") != -1  ||
                strStrI(strTmp, "file") != -1)
            {
                bRetVal = true;
            }
            else
            {
                // if it's not one of "service" links, check 
                // if we have ? sign before : 
                
                int nQuestion = string.indexOf('?');
                // A colon inside a query string does not make the name a scheme link.
                if (nQuestion != -1)
                    if (nQuestion < nColumn)
                        bRetVal = true;
            }
        }
        else if (nColumn>0 && !Character.isLetter(string.charAt(nColumn-1)))
            return false; // the symbol before the column is not a drive letter
        else
           return true; // if column is after the logical driver name... 
        
        return bRetVal;
    }

   /**
    * Decodes HTML entities: first every named entity of m_specialChar, case-sensitively and in
    * table order, then decimal &#N; references. Codes below 32 are deleted and code 0 is left as
    * it is. Example: "a&amp;b&#65;&#9;" becomes "a&bA".
    */
   protected String replaceSpecialChars(String strFileName)
   {
       String strNewFileName = strFileName;
        // replace special chars 
        int nIndex = -1;
        int nOldIndex = 0;
        for (int i = 0; i < m_specialChar.length; i++)
        {
            while ((nIndex = strStr(strNewFileName, m_specialChar[i].m_strTag)) != -1)
            {
                StringBuffer cStrBuf = new StringBuffer(strNewFileName); 
                cStrBuf.replace(nIndex, 
                                nIndex + m_specialChar[i].m_strTag.length(),
                                String.valueOf(m_specialChar[i].m_chChar));
                strNewFileName = cStrBuf.toString();
            }
        }

       nIndex = -1;
       nOldIndex = 0;
       // Numeric references are searched from the start again after each change, since the text
       // shifts.
       while ((nIndex=strNewFileName.indexOf("&#", nOldIndex)) != -1)
       {
           int nStartIndex = nIndex;
           nOldIndex = nIndex + 2;
           int nEndIndex = strNewFileName.indexOf(";", nOldIndex);
           if (nEndIndex != -1)
           {
               String strTmp = strNewFileName.substring(nOldIndex, nEndIndex);
               int chTmp;
               try
               {
                   chTmp = Integer.parseInt(strTmp.trim()); 
               }
               catch (java.lang.NumberFormatException e)
               {
                   // A number that does not parse, such as a hexadecimal reference, stops decoding
                   // of this and every later reference.
                   break;
               }
               // Code 0 is skipped over, leaving the reference in the text.
               if (chTmp != 0)
               {
                   if (chTmp < 32) // not printable character. delete it.
                   {
                       // Scanning resumes where the reference started, since the text after it has
                       // moved there.
                       nOldIndex = nStartIndex;
                       StringBuffer cStrBuf = new StringBuffer(strNewFileName);
                       cStrBuf.delete(nOldIndex, nEndIndex+1);
                       strNewFileName = cStrBuf.toString();
                   }
                   else
                   {
                       nOldIndex = nStartIndex;
                       StringBuffer cStrBuf = new StringBuffer(strNewFileName);
                       cStrBuf.replace(nOldIndex, nEndIndex+1, String.valueOf((char)chTmp));
                       strNewFileName = cStrBuf.toString();
                   }
               }
           }
        }
             
       
       return strNewFileName;
   }    
   
    /**
     * Removes every tab character; other whitespace is kept, and addLink trims the ends
     * separately.
     */
    protected String deleteSpecialChars(String strFileName)
    {
        String strNewFileName = strFileName;
        // delete special chars 
        int nIndex = -1;
        String strTmp = "\t";
        while ((nIndex = strStr(strNewFileName, strTmp)) != -1)
        {
            StringBuffer cStrBuf = new StringBuffer(strNewFileName); 
            cStrBuf.delete(nIndex, nIndex + strTmp.length());
            strNewFileName = cStrBuf.toString();
        }        
        
        return strNewFileName;
    }   
    
    /**
     * For an event attribute such as ONCLICK, scans its double-quoted (or &quot;-quoted) value for
     * single-quoted strings and adds each one isValidURL accepts. The name must be followed by '='
     * with only whitespace between, and only the first occurrence of the name is examined.
     * Example: ONCLICK="go('pics/a.jpg', 2)" adds pics/a.jpg when it is valid.
     */
    protected boolean findScriptCommand(String strLine, Vector<String> vStrings, String strFindCommand)
    {       
        int nStartQuotation = -1;
        int nEndQuotation = -1;
        int nEqualSign = -1;
        int nFindStrLength = strFindCommand.length();        
        
        String strCurrentLine = strLine;
        
        nStartQuotation = strStrI(strCurrentLine, strFindCommand);
            
        if(nStartQuotation == -1)
            return false;
            
        nStartQuotation += nFindStrLength;
        nEqualSign = strStrI(strCurrentLine, SUBTAG_EQUAL, nStartQuotation);
        if(nEqualSign == -1)
            return false;
            
        // Requires the '=' to belong to this attribute name and not to a later attribute.
        if (!connectedIndexes(strCurrentLine, nStartQuotation, nEqualSign))  
            return false;

        nStartQuotation = nEqualSign + SUBTAG_EQUAL.length();
        int nStartQuotationQ = strStrI(strCurrentLine, SUBTAG_QUOTATION, nStartQuotation);
        int nStartQuotationEx = strStrI(strCurrentLine, SUBTAG_QUOTATION_EX, nStartQuotation);
        if (nStartQuotationQ != -1 && nStartQuotationEx != -1)
            nStartQuotation = WCMisc.min(nStartQuotationQ, nStartQuotationEx);
        else
            nStartQuotation = WCMisc.max(nStartQuotationQ, nStartQuotationEx);
            
        if(nStartQuotation == -1)
            return false;
        
        if (nStartQuotation == nStartQuotationQ)
            nStartQuotation += SUBTAG_QUOTATION.length();
        else
            nStartQuotation += SUBTAG_QUOTATION_EX.length();
            
        nStartQuotationQ = strStrI(strCurrentLine, SUBTAG_QUOTATION, nStartQuotation);
        nStartQuotationEx   = strStrI(strCurrentLine, SUBTAG_QUOTATION_EX, nStartQuotation);
        if (nStartQuotationQ != -1 && nStartQuotationEx != -1)
            nEndQuotation = WCMisc.min(nStartQuotationQ, nStartQuotationEx);
        else
            nEndQuotation = WCMisc.max(nStartQuotationQ, nStartQuotationEx);
        if(nEndQuotation == -1)
            return false;

        int nEndQuotation0;
        // nEndQuotation0 is the last position at which a single quote may open: the closing
        // marker's index less the marker's length.
        if (nEndQuotation == nStartQuotationQ)
            nEndQuotation0 = nEndQuotation - SUBTAG_QUOTATION.length();
        else 
            nEndQuotation0 = nEndQuotation - SUBTAG_QUOTATION_EX.length();
            
        // search for single-quoted file names inside the command
        int nQuotation2;
        // Single quotes are found case-sensitively and extracted in quoted-only mode, so unquoted
        // words in the handler are never taken.
        while ((nQuotation2 = strStr(strCurrentLine, SUBTAG_QUOTATION2, nStartQuotation)) != -1 && 
               nQuotation2 <= nEndQuotation0 &&
               extractFileName(strCurrentLine, nQuotation2, true))
        {
            String strFoundTag = new String();
            strFoundTag = strCurrentLine.substring(m_nStrStartIndex, m_nStrEndIndex);
            
            WCMisc wcMisc = new WCMisc(strFoundTag);
            if(isValidURL(wcMisc.m_pString))
                vStrings.add(wcMisc.m_pString.m_strData);                        
            
            if (nEndQuotation0 >= strCurrentLine.length() - 1)
                break;
            
            // Continues after the value just taken, looking for the next single-quoted string.
            nStartQuotation = m_nStrEndIndex + 1;
        }
       
        // Always false; callers use it only for what it adds to vStrings.
        return false;
    }
    
    /**
     * For an attribute like STYLE=, runs searchForCSSTags on everything after the '=', which can
     * reach past the attribute's own value into the rest of the tag. Returns false always.
     */
    protected boolean findScriptCommandCSS(String strLine, Vector<String> vStrings, String strFindCommand)
    {       
        String strCurrentLine = strLine;
        
        int nStartQuotation = strStrI(strCurrentLine, strFindCommand);
            
        if(nStartQuotation == -1)
            return false;
            
        nStartQuotation += strFindCommand.length();
        
        int nEqualSign = strStrI(strCurrentLine, SUBTAG_EQUAL, nStartQuotation);
        if(nEqualSign == -1)
            return false;
            
        if (!connectedIndexes(strCurrentLine, nStartQuotation, nEqualSign))  
            return false;

        nStartQuotation = nEqualSign + SUBTAG_EQUAL.length();
        
        // search for CSS tags
        searchForCSSTags(strCurrentLine.substring(nStartQuotation), vStrings);
        
        return false;
    } 
    
    /**
     * Returns the value of the attribute named strFindCommand, quoted by ", &quot; or ', or ""
     * when the name, its adjoining '=' or the quotes are missing. The closing quote is the nearest
     * quote of any kind, not necessarily the kind that opened it. Example: HTTP-EQUIV="refresh"
     * gives refresh.
     */
    protected String findSubTagValue(String strLine, String strFindCommand)
    {       
        String strSrc = "";
        String strCurrentLine = strLine;
        
        try
        {
            int nStartQuotation = strStrI(strCurrentLine, strFindCommand);
            if(nStartQuotation == -1)
                return strSrc;
            
            nStartQuotation += strFindCommand.length();
            int nEqualSign = strStrI(strCurrentLine, SUBTAG_EQUAL, nStartQuotation);
            if(nEqualSign == -1)
                return strSrc;
            
            if (!connectedIndexes(strCurrentLine, nStartQuotation, nEqualSign))  
                return strSrc;

            nStartQuotation = nEqualSign + SUBTAG_EQUAL.length();
            
            int nStartQuotationQ = strStrI(strCurrentLine, SUBTAG_QUOTATION, nStartQuotation);
            int nStartQuotationEx = strStrI(strCurrentLine, SUBTAG_QUOTATION_EX, nStartQuotation);
            int nStartQuotationQQ = strStrI(strCurrentLine, SUBTAG_QUOTATION2, nStartQuotation);
            int nStartQuotation0 = -1;
            
            if (nStartQuotationQ != -1 && nStartQuotationEx != -1)
                nStartQuotation0 = WCMisc.min(nStartQuotationQ, nStartQuotationEx);
            else
                nStartQuotation0 = WCMisc.max(nStartQuotationQ, nStartQuotationEx);
            
            // Folds the single-quote position into the earliest-of rule used for the other two
            // kinds.
            if (nStartQuotation0 != -1 &&  nStartQuotationQQ != -1)
                nStartQuotation0 = WCMisc.min(nStartQuotation0, nStartQuotationQQ);
            else
                nStartQuotation0 = WCMisc.max(nStartQuotation0, nStartQuotationQQ);
                
            if(nStartQuotation0 == -1)
                return strSrc;

            if (nStartQuotation0 == nStartQuotationQ)
                nStartQuotation = nStartQuotation0 + SUBTAG_QUOTATION.length();
            else if (nStartQuotation0 == nStartQuotationEx)
                nStartQuotation = nStartQuotation0 + SUBTAG_QUOTATION_EX.length();
            else
                nStartQuotation = nStartQuotation0 + SUBTAG_QUOTATION2.length();
            
            nStartQuotationQ = strStrI(strCurrentLine, SUBTAG_QUOTATION, nStartQuotation);
            nStartQuotationEx   = strStrI(strCurrentLine, SUBTAG_QUOTATION_EX,   nStartQuotation);
            nStartQuotationQQ   = strStrI(strCurrentLine, SUBTAG_QUOTATION2,   nStartQuotation);
            int nEndQuotation = -1;
            
            if (nStartQuotationQ != -1 && nStartQuotationEx != -1)
                nEndQuotation = WCMisc.min(nStartQuotationQ, nStartQuotationEx);
            else
                nEndQuotation = WCMisc.max(nStartQuotationQ, nStartQuotationEx);
            
            // Same earliest-of rule for the closing quote.
            if (nEndQuotation != -1 &&  nStartQuotationQQ != -1)
                nEndQuotation = WCMisc.min(nEndQuotation, nStartQuotationQQ);
            else
                nEndQuotation = WCMisc.max(nEndQuotation, nStartQuotationQQ);            
            
            if(nEndQuotation == -1)
                return strSrc;
            
            strSrc = new String();
            strSrc = strCurrentLine.substring(nStartQuotation, nEndQuotation);        
            
            return strSrc;
        }
        catch(Exception e)
        {
            return "";
        }
    }     
    
    /**
     * Runs findScriptCommand for each event attribute name and findScriptCommandCSS for STYLE over
     * the same tag text, appending what they find to vStrings; always true.
     */
    protected boolean findAllScriptCommands(String strLine, Vector<String> vStrings)
    {   
        findScriptCommand(strLine, vStrings, SUBTAG_ONCLICK);
        findScriptCommand(strLine, vStrings, SUBTAG_ONMOUSEOVER);
        findScriptCommand(strLine, vStrings, SUBTAG_ONMOUSEENTER);
        findScriptCommand(strLine, vStrings, SUBTAG_ONMOUSEOUT);
        findScriptCommand(strLine, vStrings, SUBTAG_ONSUBMIT);
        findScriptCommand(strLine, vStrings, SUBTAG_ONBLUR);
        findScriptCommand(strLine, vStrings, SUBTAG_ONCHANGE);
        findScriptCommand(strLine, vStrings, SUBTAG_ONFOCUS);
        findScriptCommand(strLine, vStrings, SUBTAG_ONRESET);
        findScriptCommand(strLine, vStrings, SUBTAG_ONSELECT);
        findScriptCommand(strLine, vStrings, SUBTAG_ONLOAD);
        findScriptCommand(strLine, vStrings, SUBTAG_ONUNLOAD);
        findScriptCommand(strLine, vStrings, SUBTAG_ONBLUR);
        findScriptCommand(strLine, vStrings, SUBTAG_ONFOCUS);
        findScriptCommand(strLine, vStrings, SUBTAG_ONMOUSEDOWN);
        findScriptCommand(strLine, vStrings, SUBTAG_ONMOUSEUP);
        findScriptCommand(strLine, vStrings, SUBTAG_ONMOUSELEAVE);
        findScriptCommandCSS(strLine, vStrings, SUBTAG_STYLE);
          
        return true;
    }
    
    /**
     * Expands the first range macro {:start-finish} or {:start-finish|step} in strURL. With digits
     * on both sides the values are integers; otherwise the first characters of the bounds give a
     * character range. Each expanded URL is fed back in recursively so a second macro is expanded
     * too; with bSuppressStartURL false, as in those inner calls, the range's first value is not
     * added and only seeds further expansion. Returns false when there is no complete macro or no
     * '-'.
     */
    protected boolean decodeURLMacro (String strURL, Vector<String> vStrings,
                                      boolean bSuppressStartURL, WCMisc.WCString strFinalURL)
    {
       strFinalURL.m_strData = strURL;
       String strOldURL = strURL;
       String strCurrentLine = strURL;
       
       int nStartIndex = strStrI(strCurrentLine, WC_URL_MACRO_START, 0);
       if(nStartIndex == -1)
            return false;    
       
       int nTmpIndex = strStrI(strCurrentLine, WC_URL_MACRO_END, nStartIndex);
       if(nTmpIndex == -1)
            return false;
       
       // strMacro is the full macro text that strReplace later swaps for each value;
       // strCurrentLine becomes the inner start-finish|step text.
       String strMacro = strCurrentLine.substring(nStartIndex, nTmpIndex + 1);
       strCurrentLine = strCurrentLine.substring(nStartIndex + WC_URL_MACRO_START.length(), 
                                       nTmpIndex - WC_URL_MACRO_END.length() + 1);
       
       // The first '-' separates the bounds.
       nTmpIndex = strStrI(strCurrentLine, "-", 0);
       if(nTmpIndex == -1)
            return false;
       
       int nStartI = -1;
       int nFinishI = -1;
       int nCurrentI = -1;
       int nFirstIndex = nTmpIndex;    
       
       String strStartTmp = strCurrentLine.substring(0, nTmpIndex);
       if (strHasDigits(strStartTmp))
           nStartI = Integer.parseInt(strStartTmp.trim());
      
       String strTmp1 = "";            
       // A '|' after the bounds introduces the step.
       nTmpIndex = strStrI(strCurrentLine, "|", nFirstIndex);
       if(nTmpIndex != -1)
       {
           strTmp1 = strCurrentLine.substring(nFirstIndex + 1, nTmpIndex);
           if (strHasDigits(strTmp1))
               nFinishI = Integer.parseInt(strTmp1.trim());
           nCurrentI = Integer.parseInt(strCurrentLine.substring(nTmpIndex + 1, 
                                                             strCurrentLine.length()).trim());
       }
       else
       {
            strTmp1 = strCurrentLine.substring(nFirstIndex + 1, strCurrentLine.length());            
            if (strHasDigits(strTmp1))
                nFinishI = Integer.parseInt(strTmp1.trim());
       }
       
       // A missing or non-positive step becomes 1, so the loop always advances.
       if(nCurrentI <= 0)
           nCurrentI = 1;   

       int nSize = 0;
       boolean b1 = strHasDigits(strStartTmp) &&
                    strHasDigits(strTmp1);
       
       if (b1)
       {
            // Example: {:01-12} has bounds "01" and "12" of equal length starting with '0', so the
            // values are written 01, 02 ... 12; {:1-12} gives 1 ... 12 without padding.
            if (strStartTmp.length() == strTmp1.length())
                nSize = strStartTmp.charAt(0) == '0' ? strStartTmp.length() : 0;
       }
       else
       {
           // Example: {:a-c} gives a, b and c from the character codes of the bounds.
           nStartI = strStartTmp.charAt(0);
           nFinishI = strTmp1.charAt(0);
       }
       
       for (int i = nStartI; i<= nFinishI; i += nCurrentI)
       {
           String strFullTmp = "";
           String strTmp = b1 ? Integer.toString(i) : String.valueOf((char) i);
           
           if(nSize != 0)
           {
                   while (strTmp.length() < nSize)
                   {
                       strTmp = "0" + strTmp;
                   }
           }           
           
           // bRet is false only for the first value of the range when suppression is off.
           boolean bRet = !(i == nStartI && !bSuppressStartURL);

           if (bRet)
           {                   
                strFullTmp = new String(strURL);
                strFullTmp = strReplace(strFullTmp, strMacro, strTmp);      
                // The top-level call reports the URL built from the first value through
                // strFinalURL.
                if(i == nStartI)
                    strFinalURL.m_strData = strFullTmp;
                vStrings.add(strFullTmp);
           }
           else
           {
               // The first value still replaces the macro in strOldURL, which is passed on so
               // deeper macros are expanded from it.
               strOldURL = strReplace(strOldURL, strMacro, strTmp);       
           }   

           // recursive method
           decodeURLMacro(bRet ? strFullTmp : strOldURL, vStrings, false, strFinalURL);    
            if( i == nStartI)
            {
                strFinalURL.m_strData = bRet ? strFullTmp : strOldURL;
            }
       }       
       
       return true;

    } 
    
   /***************************************************************************
     * TAG METHODS
     ***************************************************************************
     */     
    protected boolean tag_TITLE_method(String strTag, Vector<String> vStrings,
                                    WCDocNode cNode)
    {
       // Uses the text between <TITLE> and </TITLE> as a friendly name for the page node. The text
       // is first re-decoded as UTF-8, since the reader produced one char per byte, and then
       // handed to changeNodeTitle.
       if (strTag != "")
        {
            changeNodeTitle(cNode, convertStringToUTF(strTag));
        }       
       
       return true;
    }    
    
    /**
     * Adds the SRC value of a FRAME or IFRAME; only the first SRC in the text is examined and it
     * must be followed by '=' with only whitespace between. Always true.
     */
    protected boolean tag_FRAME_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;        
        int nOffset = 0;
        String strFileName = "";
        
        nStartIndex = strStrI(strTag, SUBTAG_SRC, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_SRC.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                 // A name not directly followed by its '=' contributes nothing.
                 if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                 {
                     nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                     // extract the file name string
                     if (extractFileName(strTag, nOffset, false))
                     {
                        strFileName = new String();
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);        
                        vStrings.add(strFileName);
                     }                     
                 }
            }                    
        }
        
        return true;                          
    }
    
    /**
     * Adds the BACKGROUND value (first occurrence, '=' right after the name) and the links in
     * event handlers and STYLE. Always true.
     */
    protected boolean tag_BODY_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        nStartIndex = strStrI(strTag, SUBTAG_BACKGROUND, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_BACKGROUND.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                 if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                 {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length();
                    // extract the file name string
                    if (extractFileName(strTag, nOffset, false))
                    {
                        strFileName = new String();
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);
                    }      
                 }
            }
        }
        // search for script commands
        findAllScriptCommands(strTag, vStrings);
        return true;                          
    }
    
    /**
     * Collects the HREF value and then the SRC of an IMG inside the same text, each search
     * starting where the previous one left off. For each, extractFileNameEx is called repeatedly,
     * at most 1000 times, to pick up several quoted parts; the first part is added as is, later
     * ones only when isValidURL accepts them. Event handlers and STYLE are scanned last.
     */
    protected boolean tag_ANCHOR_method(String strTag, Vector<String> vStrings)
    {
        boolean bRetVal = false;
        int nStartIndex = 0;        
        String strFileName = "";
        int nOffset = 0;
        
        final int HREF = 0;
        final int IMAGE = 1;
        final int MAX = 2;
        for (int i=0; i<MAX; i++)
        {
           switch(i)
           {
               case HREF:
                   nStartIndex = strStrI(strTag, SUBTAG_HREF, nOffset);
                   if(nStartIndex == -1)
                       continue;
                   nOffset = nStartIndex + SUBTAG_HREF.length();
                   nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nOffset);
                   if(nStartIndex == -1)
                        continue;
                   if (!connectedIndexes(strTag, nOffset, nStartIndex))
                       continue;
                   nOffset = nStartIndex + SUBTAG_EQUAL.length();
                   break;
               // The IMG search starts from wherever the HREF pass left nOffset, or from 0 when
               // there was no HREF.
               case IMAGE:
                   nStartIndex = strStrI(strTag, SUBTAG_IMAGE, nOffset);
                   if(nStartIndex == -1)
                       continue;
                   nOffset = nStartIndex + SUBTAG_IMAGE.length();
                   nStartIndex = strStrI(strTag, SUBTAG_SRC, nOffset);
                   if(nStartIndex == -1)
                       continue;
                   nOffset = nStartIndex + SUBTAG_SRC.length();
                   nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nOffset);
                   if(nStartIndex == -1)
                        continue;
                   if (!connectedIndexes(strTag,nOffset,nStartIndex))
                       continue;
                   nOffset = nStartIndex + SUBTAG_EQUAL.length();
                   break;
           }
           // A missing name or '=' in the switch above skips this loop through continue.
           for (int tmpI=0; tmpI<1000 && extractFileNameEx(strTag, nOffset, false); tmpI++)
           {
                strFileName = new String();
                strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                
                // The first part is trusted as the attribute's value; later parts may be unrelated
                // text and must pass isValidURL.
                if(tmpI == 0)
                {
                    vStrings.add(strFileName);
                    bRetVal = true;
                }
                else
                {
                    WCMisc wcMisc = new WCMisc(strFileName);
                    if(isValidURL(wcMisc.m_pString))
                    {
                        vStrings.add(wcMisc.m_pString.m_strData);
                        bRetVal = true;
                    }                                
                }              
                // Stops when the extractor reports no new start, which also prevents looping in
                // place.
                if (m_nStrNextStartIndex != nOffset)
                    nOffset = m_nStrNextStartIndex;
                else
                    break;
                if(nOffset >= strTag.length())
                    break;
           }
           
            // Reached only by a pass that got past its name and '=' checks; when both passes skip,
            // the method returns false and parseString registers nothing from this tag, including
            // script links.
            bRetVal = true;
        }
        
        // check for script commands        
        findAllScriptCommands(strTag, vStrings);
        
        return bRetVal;
    }        
    
    /**
     * Adds up to two values from LOWSRC and SRC attributes located with findOneTag, the second
     * search starting after the first value's '='. Event handlers and STYLE are scanned
     * afterwards.
     */
    protected boolean tag_IMAGE_method(String strTag, Vector<String> vStrings)
    {
        String[] strTags = {SUBTAG_LOWSRC, SUBTAG_SRC};
        String strFileName = "";
        int nStartIndex = 0;
        int nEndIndex = 0;
        
        int nSize = strTags.length;
        WCMisc.WCInt nIntStart = new WCMisc().m_pInt;
        WCMisc.WCInt nIntEnd = new WCMisc().m_pInt;
               
        for(int i = 0; i < nSize; i++)
        {           
            nIntStart.m_nData = nStartIndex;
            nIntEnd.m_nData = nEndIndex;
            
            if (findOneTag(strTag, strTags, nSize, nIntStart, nIntEnd))
            {
                nStartIndex = nIntStart.m_nData;
                nEndIndex = nIntEnd.m_nData;
                if(connectedIndexes(strTag, nStartIndex, nEndIndex))
                {
                    // The value begins after the '=', e.g. '=' at 7 means extraction from 8.
                    nStartIndex = nEndIndex + SUBTAG_EQUAL.length();
                    // Returning false makes parseString skip addLink, so every value of this tag
                    // is dropped.
                    if (!extractFileName(strTag, nStartIndex, false)) // found next file quatations                    
                        return false;
                    
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);
               }
            }          
        }
        
        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        
        return true;
    } 
    
    /**
     * Adds the ARCHIVE value, or the CODE value when no ARCHIVE value was extracted, then prefixes
     * collected values with the CODEBASE value, then adds PARAM VALUE strings that look like file
     * names. PARAM values are added after the prefixing and so stay unprefixed. Event handlers and
     * STYLE are scanned last; always true.
     */
    protected boolean tag_APPLET_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = -1;
        int nEndIndex = -1;
        int nOffset = 0;
        String strFileName = "";
        boolean bArchive = false;
         
        if ((nStartIndex = strStrI(strTag, SUBTAG_ARCHIVE, nOffset)) != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_ARCHIVE.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    // extract the string between quatation      
                    if (extractFileName(strTag, nStartIndex + SUBTAG_EQUAL.length(), false))
                    {
                        strFileName = new String();
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);                            
                        bArchive = true;
                    }
                }
            }            
        }
        // CODE is consulted only when ARCHIVE produced nothing.
        if(!bArchive)
        if ((nStartIndex = strStrI(strTag, SUBTAG_CODE, nOffset)) != -1)
        {            
            nEndIndex = nStartIndex + SUBTAG_CODE.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                 if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    // extract the string between quatation
                    if (extractFileName(strTag, nStartIndex + SUBTAG_EQUAL.length(), false))
                    {
                        strFileName = new String();
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);                        
                    }
                }
            }
        }
        
        //CODEBASE = "
        int nStartI = 0; 
        int nEndI = 0;
        String strCodeBase = "";
        if ((nStartIndex = strStrI(strTag, SUBTAG_CODEBASE, nStartI)) != -1)
        {
            if ((nEndI = strStrI(strTag, SUBTAG_EQUAL, nStartIndex + SUBTAG_CODEBASE.length())) != -1)
            {
                if(extractFileName(strTag, nEndI + SUBTAG_EQUAL.length(), false))
                {
                    strCodeBase = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);                        
                    // CODEBASE gets a trailing slash when it lacks one, e.g. classes becomes
                    // classes/ before it is joined to A.class.
                    char ch = strCodeBase.charAt(strCodeBase.length() - 1);
                    if(ch != '\\' && ch != '/')
                        strCodeBase += "/";
                }
                
                // Prefixes every value collected so far with the CODEBASE path.
                if(strCodeBase != "" && strCodeBase != "./")
                {                
                   strFileName = "";      
                   
                   int nSize = vStrings.size();
                   for(int i = 0; i < nSize; i++)
                   {
                       strFileName = vStrings.get(i);
                       
                       vStrings.set(i, strCodeBase + strFileName);
                   }                                         
                }
            }               
        }
                
        
        int nParamIndex;
        int nPrevIndex = 0;
        int nIndexVal;
        int nCurrIndex = 0;
        
        // Walks each PARAM element in the tag text, taking the VALUE that follows it.
        while ((nParamIndex = strStrI(strTag, SUBTAG_PARAM, nCurrIndex)) != -1 &&
               (nIndexVal = strStrI(strTag, SUBTAG_VALUE, nParamIndex + SUBTAG_PARAM.length())) != -1)
        {     
            nPrevIndex = nIndexVal + SUBTAG_VALUE.length();
            nCurrIndex = strStrI(strTag, SUBTAG_EQUAL, nPrevIndex);     
            if (nCurrIndex == -1)
                break;
            // If the first VALUE is not directly followed by '=', the next VALUE is tried once.
            if (!connectedIndexes(strTag, nPrevIndex, nCurrIndex))
            {
                int nIndexVal1 = strStrI(strTag, SUBTAG_VALUE, nPrevIndex);
                if (nIndexVal1 == -1)
                    break;
                nCurrIndex = strStrI(strTag, SUBTAG_EQUAL, nIndexVal1 + SUBTAG_VALUE.length());     
                if (nCurrIndex == -1)
                    break;
            }
            
            // extract the string between quatation      
            nCurrIndex += SUBTAG_EQUAL.length();
            if(!extractFileName(strTag, nCurrIndex, false))
                break;
            
            strFileName = new String();
            strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            // PARAM values are kept only when at most 1040 characters long and containing a dot,
            // and then only when isValidURL accepts them.
            if (strFileName.length() <= 1040 && strStr(strFileName,".") != -1)
            {
                WCMisc wcMisc = new WCMisc(strFileName);
                
                if(isValidURL(wcMisc.m_pString))
                    vStrings.add(wcMisc.m_pString.m_strData); 
            }
        }
            
        // search for script commands
        findAllScriptCommands(strTag, vStrings);
        
        return true;
    } 
    
    /**
     * Adds the value of the first SRC= in the text, plus event handler and STYLE links. Always
     * true.
     */
    protected boolean tag_BGSOUND_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        nStartIndex = strStrI(strTag, SUBTAG_SRC, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_SRC.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                 if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                 {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                         // extract the file name string
                   
                    if (extractFileName(strTag, nOffset, false)) // found the file name between quatatations
                    {                            
                        strFileName = new String();                            
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);                    
                    }
                 }
            }                    
        }
        
        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        return true; 
   } 
    
    /**
     * Adds the first HREF value of an image-map area, plus event handler and STYLE links. Always
     * true.
     */
    protected boolean tag_AREA_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        if ((nStartIndex = strStrI(strTag, SUBTAG_HREF, nOffset)) != -1)
        {
          nEndIndex = nStartIndex + SUBTAG_HREF.length();
          if ((nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex)) != -1)
          {
              if(connectedIndexes(strTag, nEndIndex, nStartIndex))
              {
                nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                // extract the file name string
             
                if (extractFileName(strTag, nOffset, false))
                {
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);   
                }
              }
              
          }
        }
   
        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        return true;
    }
    
    /**
     * Adds the CODE value only when CODE opens the tag text with nothing but whitespace before it,
     * then PARAM VALUE strings that look like file names. A CODEBASE value, slash-terminated, is
     * prefixed to all values collected so far, including the PARAM ones, after which SRC and CODE
     * are read again by tag_EMBED_method. Always true.
     */
    protected boolean tag_OBJECT_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        // connectedIndexes from 0 requires CODE to be the first word of the tag content.
        if ((nStartIndex = strStrI(strTag, SUBTAG_CODE, nOffset)) != -1 &&
            connectedIndexes(strTag, nOffset, nStartIndex))
        {
            nEndIndex = nStartIndex + SUBTAG_CODE.length();                        
            if ((nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex)) != -1)
            {
              if(connectedIndexes(strTag, nEndIndex, nStartIndex))
              {
                nOffset = nStartIndex + SUBTAG_EQUAL.length();                      

                if (extractFileName(strTag, nOffset, false))
                {
                    // extract the string between quatation                          
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);
                    
                }
              }
            }
        }
        
        int nParamIndex;
        int nPrevIndex = 0;
        int nIndexVal;
        int nCurrIndex = 0;

        while ((nParamIndex = strStrI(strTag, SUBTAG_PARAM, nCurrIndex)) != -1 &&
               (nIndexVal = strStrI(strTag, SUBTAG_VALUE, nParamIndex + SUBTAG_PARAM.length())) != -1)
        {     
            nPrevIndex = nIndexVal + SUBTAG_VALUE.length();
            nCurrIndex = strStrI(strTag, SUBTAG_EQUAL, nPrevIndex);     
            if (nCurrIndex == -1)
                break;
            if (!connectedIndexes(strTag, nPrevIndex, nCurrIndex))
            {
                int nIndexVal1 = strStrI(strTag, SUBTAG_VALUE, nPrevIndex);
                if (nIndexVal1 == -1)
                    break;
                nCurrIndex = strStrI(strTag, SUBTAG_EQUAL, nIndexVal1 + SUBTAG_VALUE.length());     
                if (nCurrIndex == -1)
                    break;
            }
            
            // extract the string between quatation      
            nCurrIndex += SUBTAG_EQUAL.length();
            if(!extractFileName(strTag, nCurrIndex, false))
                break;
            
            strFileName = new String();
            strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            if (strFileName.length() <= 1040 && strStr(strFileName,".") != -1)
            {
                WCMisc wcMisc = new WCMisc(strFileName);
                
                if(isValidURL(wcMisc.m_pString))
                    vStrings.add(wcMisc.m_pString.m_strData); 
            }
        }
        
        nOffset = 0;
        strFileName = "";      
        String strCodeBase = "";
        // try to find CODEBASE path
        if ((nStartIndex = strStrI(strTag, SUBTAG_CODEBASE, nOffset)) != -1)
        {
            // A CODEBASE without '=' skips the prefixing and goes straight to the EMBED pass and
            // the event handler scan.
            if ((nEndIndex = strStrI(strTag, SUBTAG_EQUAL, nStartIndex + SUBTAG_CODEBASE.length())) == -1)
            {
                tag_EMBED_method(strTag, vStrings);
                findAllScriptCommands(strTag, vStrings);
                return true;
            }
            else
                if(extractFileName(strTag, nEndIndex + SUBTAG_EQUAL.length(), false))
                {
                    strCodeBase = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);                        
                    char ch = strCodeBase.charAt(strCodeBase.length() - 1);
                    if(ch != '\\' && ch != '/')
                        strCodeBase += "/";
                }
        }           
       
        // Values found by the EMBED pass below are added after this prefixing and stay unprefixed.
        if(strCodeBase != "" && strCodeBase != "./")
        {                
           strFileName = "";      
           
           int nSize = vStrings.size();
           for(int i = 0; i < nSize; i++)
           {
               strFileName = vStrings.get(i);
               
               vStrings.set(i, strCodeBase + strFileName);
           }                                         
        }
        
        // Its result is not checked; any values it adds stay in vStrings either way.
        tag_EMBED_method(strTag, vStrings);

        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        return true;
    } 
    
    /**
     * Adds up to two values from SRC and CODE attributes located with findOneTag, the second
     * search starting after the first value's '='; returns false when a located '=' has no
     * extractable value.
     */
    protected boolean tag_EMBED_method(String strTag, Vector<String> vStrings)
    {
        String[] strTags = {SUBTAG_SRC, SUBTAG_CODE};
        String strFileName = "";
        int nStartIndex = 0;
        int nEndIndex = 0;
        
        int nSize = 2;
        WCMisc.WCInt nIntStart = new WCMisc().m_pInt;
        WCMisc.WCInt nIntEnd = new WCMisc().m_pInt;
               
        for(int i = 0; i < nSize; i++)
        {            
            nIntStart.m_nData = nStartIndex;
            nIntEnd.m_nData = nEndIndex;
            
            if (findOneTag(strTag, strTags, nSize, nIntStart, nIntEnd))
            {
                nStartIndex = nIntStart.m_nData;
                nEndIndex = nIntEnd.m_nData;
                if(connectedIndexes(strTag, nStartIndex, nEndIndex))
                {
                    nStartIndex = nEndIndex + SUBTAG_EQUAL.length();
                    if (!extractFileName(strTag, nStartIndex, false)) // found next file quatations                    
                        return false;
                    
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);
               }
            }           
        }
        
        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        return true;
    }    
    
    /**
     * Collects double-quoted, single-quoted and escaped-quote strings in the script text that look
     * like URLs; returns true when any of the searches found one. For one particular start host, a
     * script with a particular slideshow render call gets each double-quoted find moved under
     * "uploads/" and gains a second entry with "_orig" before the extension, e.g. a.jpg gives
     * uploads/a.jpg and uploads/a_orig.jpg.
     */
    protected boolean tag_SCRIPT_method(String strTag, Vector<String> vStrings)
    {    
        boolean bRetVal = false;
        // Entries from nSize0 onward are the ones this search added; earlier entries in vStrings
        // are left alone.
        int nSize0 = vStrings.size();
        if(searchForQuotations(strTag, vStrings))
        {   
            // Site-specific rule for one start host and one render call.
            if (m_wcDoc.m_strStartURLpath.contains("gallery-site.example") && strTag.contains("window.wSlideshow.render("))
            {
                Vector<String> vTmpVector = new Vector<String>();
                for(int i=nSize0;i<vStrings.size();i++)
                {
                    String tmpStr = "uploads/";
                    String strVal = tmpStr + vStrings.get(i);
                    vStrings.set(i, strVal);
                    int nIndex = vStrings.get(i).lastIndexOf(".");
                    if (nIndex != -1)
                    {
                        strVal = strVal.substring(0,nIndex) + "_orig" + strVal.substring(nIndex);
                    }                    
                    vTmpVector.add(strVal);
                }
                // The "_orig" variants are appended after all prefixed entries.
                vStrings.addAll(vTmpVector);
            }
            bRetVal = true;
        }
        if (searchForQuotations2(strTag, vStrings))
            bRetVal = true;
        if (searchForQuotations3(strTag, vStrings))
            bRetVal = true;
        return bRetVal;
    }
    
    /**
     * Adds the value after the first "URL=" in the tag, as in CONTENT="5; URL=next.html", where
     * the unquoted value stops at the closing double quote and yields next.html. Always true.
     */
    protected boolean tag_META_method(String strTag, Vector<String> vStrings)
    {        
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        nStartIndex = strStrI(strTag, SUBTAG_URL, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_URL.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                 if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                 {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length();                      
                  // extract the string between quatation      
                    if (extractFileName(strTag, nOffset, false))
                    {
                        strFileName = new String();
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);        
                        vStrings.add(strFileName);
                    }
                 }
            }
        }
        
        return true;
    }      
    
    /**
     * Gathers links from a form: the ACTION for GET forms, URLs in ONSUBMIT and ONRESET handlers,
     * and, when the project enables HTML forms, one query URL per OPTION of the first SELECT if
     * the form has no text input. A login query is added when the project enables login forms, and
     * the bare ACTION when no SELECT query was built. Event handlers and STYLE are scanned last;
     * always true.
     */
    protected boolean tag_FORM_method(String strTag, Vector<String> vStrings)
    {   
        int nStartIndex = 0;
        int nEqualIndex = 0;
        int nParamIndex = -1;
        int nCurrIndex = 0;
        int nCount = strTag.length() - 1;
        String strTmp = "";
        
        String strMethod = "";
        String strAction = "";
        boolean bRetVal = false;      
        boolean bMethodPost = true;
        String strCurrentLine = strTag;
        
        // define is it a GET or POST command
        if ((nStartIndex = strStrI(strCurrentLine, SUBTAG_METHOD, 0)) != -1)
        {
            nCurrIndex = nStartIndex + SUBTAG_METHOD.length();
            if ((nEqualIndex = strStrI(strCurrentLine, SUBTAG_EQUAL, nCurrIndex)) != -1 &&
                connectedIndexes(strCurrentLine, nCurrIndex, nEqualIndex) &&
                extractString(strCurrentLine, nEqualIndex + SUBTAG_EQUAL.length()))
            {
                strMethod = strCurrentLine.substring(m_nStrStartIndex, m_nStrEndIndex);
            }
        }
        
        // A missing METHOD counts as POST; METHOD="get" makes bMethodPost false.
        bMethodPost = strMethod.length() == 0 || strMethod.compareToIgnoreCase("POST") == 0;

        if ((nStartIndex = strStrI(strCurrentLine, SUBTAG_ACTION, 0)) != -1)
        {
            nCurrIndex = nStartIndex + SUBTAG_ACTION.length();  
            
            if ((nEqualIndex = strStrI(strCurrentLine, SUBTAG_EQUAL, nCurrIndex)) != -1 &&
                connectedIndexes(strCurrentLine, nCurrIndex, nEqualIndex) &&
                extractFileName(strCurrentLine, nEqualIndex + SUBTAG_EQUAL.length(), false)) // found the file name between quatatations
            {
                strAction = strCurrentLine.substring(m_nStrStartIndex, m_nStrEndIndex);        
                // Only a GET action is added here; either kind can still be added at the end when
                // no SELECT query was produced.
                if (!bMethodPost)
                    vStrings.add(new String(strAction));
            }
        }
        
        // Submit and reset handlers are scanned here and again among all event handlers below.
        findScriptCommand(strCurrentLine, vStrings, SUBTAG_ONSUBMIT);
        findScriptCommand(strCurrentLine, vStrings, SUBTAG_ONRESET);

        if (m_wcDoc.m_wcProjectData.getHtmlForms())
        {
            // SELECT values are used only for forms without text input fields
            boolean bNoTextInput = true;
            nCurrIndex = 0;
            // Any INPUT whose TYPE value is text, in any case, turns off the SELECT expansion.
            while ((nStartIndex = strStrI(strCurrentLine, SUBTAG_INPUT_START, nCurrIndex)) != -1)
            {   
                nCurrIndex = nStartIndex + SUBTAG_INPUT_START.length();
                int nTypeIndex;
                if ((nTypeIndex = strStrI(strCurrentLine, SUBTAG_TYPE, nStartIndex)) == -1 ||
                    (nEqualIndex = strStrI(strCurrentLine, SUBTAG_EQUAL, nTypeIndex)) == -1)
                    continue;
                
                if (extractString(strCurrentLine, nEqualIndex + 1) &&
                    strCurrentLine.substring(m_nStrStartIndex, m_nStrEndIndex).compareToIgnoreCase("text") == 0)
                {
                    bNoTextInput = false;
                    break;
                }
            }
            
            // Only the first SELECT of the form is expanded.
            if (bNoTextInput && (nStartIndex = strStrI(strCurrentLine, SUBTAG_SELECT_START, 0)) != -1)
            {
                nCurrIndex = nStartIndex + SUBTAG_SELECT_START.length();

                int nSelectEndIndex = strStrI(strCurrentLine, SUBTAG_SELECT_END, nCurrIndex);

                if (nSelectEndIndex != -1)
                {
                    int nOnChange = strStrI(strCurrentLine, SUBTAG_ONCHANGE, nCurrIndex);
                    // An ONCHANGE inside this SELECT makes each option value also count as a link
                    // of its own when it looks like one.
                    boolean bOnChange = nOnChange != -1 && nOnChange < nSelectEndIndex;

                    int nSelectName =  strStrI(strCurrentLine, SUBTAG_NAME, nCurrIndex);
                    // The NAME must lie before the first '>' after <SELECT, so the name of a later
                    // element is not taken.
                    if (nSelectName != -1 && nSelectName <= strStrI(strCurrentLine, SUBTAG_END, nCurrIndex) &&
                        (nSelectName =  strStrI(strCurrentLine, SUBTAG_EQUAL, nSelectName)) != -1 &&
                        extractString(strCurrentLine, nSelectName+1))
                    {
                        strTmp = strCurrentLine.substring(m_nStrStartIndex, m_nStrEndIndex);
                        // The select name is URL-encoded once and reused for every option's query.
                        strTmp = URLencode(strTmp);
                        int nSearchIndex = nCurrIndex;
                        int nOptionIndex;
                        int nValueIndex;
                        while ((nOptionIndex = strStrI(strCurrentLine, SUBTAG_OPTION_START, nSearchIndex)) != -1 && 
                               nOptionIndex < nSelectEndIndex)
                        {	 
                            nSearchIndex = nOptionIndex + SUBTAG_OPTION_START.length();	 
                            if ((nValueIndex = strStrI(strCurrentLine, SUBTAG_VALUE, nSearchIndex)) != -1 && 
                                nValueIndex < nSelectEndIndex)
                            {
                                if ((nEqualIndex = strStrI(strCurrentLine, SUBTAG_EQUAL, nValueIndex + SUBTAG_VALUE.length())) != -1 && 
                                   nEqualIndex < nSelectEndIndex)
                                {
                                    nCurrIndex = nEqualIndex + SUBTAG_EQUAL.length();
                                    if ((nParamIndex = strStrI(strCurrentLine, SUBTAG_OPTION_END, nCurrIndex)) == -1)
                                        nParamIndex = nSelectEndIndex - 1;
                                    if(extractString(strCurrentLine, nCurrIndex))
                                    {
                                        String strTmp1 = strCurrentLine.substring(m_nStrStartIndex, m_nStrEndIndex);
                                        // Plain option values are added as links only when the
                                        // select reacts to changes and isValidURL accepts them.
                                        if (bOnChange)
                                        {
                                            WCMisc wcMisc = new WCMisc(strTmp1);
                                            if(isValidURL(wcMisc.m_pString))
                                                vStrings.add(new String(wcMisc.m_pString.m_strData));
                                        }                                    
                                        strTmp1 = URLencode(strTmp1);
                                        // Example: ACTION find.cgi, select NAME q and option VALUE
                                        // "a b" give find.cgi?q=a+b for GET, or find.cgi followed
                                        // by WC_POST_MACRO and q=a+b for POST.
                                        vStrings.add(new String(strAction + (bMethodPost ? WC_POST_MACRO : "?") + strTmp + "=" + strTmp1));                                
                                        bRetVal = true;
                                    }
                                }
                                continue;
                            }
                            
                            // option without VALUE: use the option text
                            int nTextIndex;
                            // An OPTION without VALUE contributes its visible text, from after its
                            // '>' with leading spaces skipped, up to the next <OPTION, the next
                            // </OPTION> or just before the select's end.
                            if ((nTextIndex = strStrI(strCurrentLine, SUBTAG_END, nSearchIndex)) != -1)
                            {
                                nTextIndex++;
                                while (nTextIndex <= nCount && strCurrentLine.charAt(nTextIndex) == ' ')
                                    nTextIndex++;
                                int nTextEnd = strStrI(strCurrentLine, SUBTAG_OPTION_START, nTextIndex);
                                if (nTextEnd == -1)
                                    nTextEnd = nSelectEndIndex - 1;
                                int nOptionEnd;
                                if ((nOptionEnd = strStrI(strCurrentLine, SUBTAG_OPTION_END, nTextIndex)) != -1)
                                {                                                                      
                                    nTextEnd = WCMisc.min(nTextEnd, nOptionEnd);
                                } 
                                String strTmp1 = URLencode(strCurrentLine.substring(nTextIndex, nTextEnd));
                                // This path always uses the POST marker, whatever the form's
                                // method.
                                vStrings.add(new String(strAction + WC_POST_MACRO + strTmp + "=" + strTmp1));                                
                                bRetVal = true;
                            }
                        }
                    }
                }
            }
        }

        // The login query, when built, is added alongside the other links.
        if (m_wcDoc.m_wcProjectData.getHtmlLogin())
            findLoginFormFields(strCurrentLine, strAction, vStrings);

        // bRetVal is set only by SELECT queries, so the plain action is the fallback link of the
        // form.
        if (!bRetVal  && strAction.length() != 0)
            vStrings.add(new String(strAction));
        findAllScriptCommands(strCurrentLine, vStrings);
        return true;
    }    
    
    /**
     * Adds quoted strings that look like URLs, then the SRC value, then event handler and STYLE
     * links.
     */
    protected boolean tag_INPUT_method(String strTag, Vector<String> vStrings)
    {
        boolean bRetVal = false;
        if (searchForQuotations(strTag, vStrings))
            bRetVal = true;
        if (searchForQuotations2(strTag, vStrings))
            bRetVal = true;

        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
     
        nStartIndex = strStrI(strTag, SUBTAG_SRC, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_SRC.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                 if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                 {
                     nOffset = nStartIndex + SUBTAG_EQUAL.length();      
                     if (extractFileName(strTag, nOffset, false)) // found the file name between quatatations
                     {                                                   
                        strFileName = new String();
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);        
                        vStrings.add(strFileName);
                     }
                 }
            }                    
        }  
                
        findAllScriptCommands(strTag, vStrings);

        // True only when a quote search found something, so an INPUT whose only link is its SRC
        // yields false and parseString registers none of its values.
        return bRetVal;

    }
    
    /**
     * Adds quoted strings that look like URLs, links from ONBLUR, ONCHANGE, ONCLICK and ONFOCUS,
     * and OPTION VALUE strings with a dot that pass isValidURL. Returns true only when a quote
     * search found something.
     */
    protected boolean tag_SELECT_method(String strTag, Vector<String> vStrings)
    {
        boolean bRetVal = false;
        if (searchForQuotations(strTag, vStrings))
            bRetVal = true;
        if (searchForQuotations2(strTag, vStrings))
            bRetVal = true;
        findScriptCommand(strTag, vStrings, SUBTAG_ONBLUR);                
        findScriptCommand(strTag, vStrings, SUBTAG_ONCHANGE);
        findScriptCommand(strTag, vStrings, SUBTAG_ONCLICK);
        findScriptCommand(strTag, vStrings, SUBTAG_ONFOCUS);
        
        
        int nOptionIndex;
        int nPrevIndex = 0;
        int nValueIndex;
        int nCurrIndex = 0;
        
        while ((nOptionIndex = strStrI(strTag, SUBTAG_OPTION, nCurrIndex)) != -1 &&
               (nValueIndex = strStrI(strTag, SUBTAG_VALUE, nOptionIndex + SUBTAG_OPTION.length())) != -1)
        {     
            nPrevIndex = nValueIndex + SUBTAG_VALUE.length();
            nCurrIndex = strStrI(strTag, SUBTAG_EQUAL, nPrevIndex);     
            // The option loop stops at the first VALUE not directly followed by '='.
            if (nCurrIndex == -1 || !connectedIndexes(strTag, nPrevIndex, nCurrIndex))
                break;
            
            // extract the string between quatation      
            nCurrIndex += SUBTAG_EQUAL.length();
            if(!extractFileName(strTag, nCurrIndex, false))
                break;
            
            String strFileName = new String();
            strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            if (strFileName.length() <= 1040 && strStr(strFileName,".") != -1)
            {
                WCMisc wcMisc = new WCMisc(strFileName);
                if(isValidURL(wcMisc.m_pString))
                    vStrings.add(wcMisc.m_pString.m_strData); 
            }
        }
        findAllScriptCommands(strTag, vStrings);

        return bRetVal;
    } 
    
    /**
     * Comment content yields no links; returning true lets parseString go on with the empty list.
     */
    protected boolean tag_COMMENTS_method(String strTag, Vector<String> vStrings)
    {
        return true;
    }
    
    /**
     * Adds the first HREF value plus event handler and STYLE links. Always true.
     */
    protected boolean tag_LINK_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        nStartIndex = strStrI(strTag, SUBTAG_HREF, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_HREF.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                     // extract the file name string
                        
                    if (extractFileName(strTag, nOffset, false))
                    {                                                
                        strFileName = new String();                            
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);
                    }
                }
            }                    
        }
        
        // search for script commands
        findAllScriptCommands(strTag, vStrings);
        return true;
    }   
    
    /**
     * Adds the BACKGROUND value plus event handler and STYLE links. Always true.
     */
    protected boolean tag_TABLE_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        if ((nStartIndex = strStrI(strTag, SUBTAG_BACKGROUND, nOffset)) != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_BACKGROUND.length();
            if ((nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex)) != -1)
            {
                if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                    // extract the file name string
                        
                    if (extractFileName(strTag, nOffset, false))
                    {                                                
                        strFileName = new String();                            
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);
                    }
                }
            }                    
        }

        // search for script commands
        findAllScriptCommands(strTag, vStrings);
        return true;
    }    
    
    /**
     * Adds the BACKGROUND value, then scans chained attribute values, then event handler and STYLE
     * links. Always true.
     */
    protected boolean tag_TABLE_TH_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        if ((nStartIndex = strStrI(strTag, SUBTAG_BACKGROUND, nOffset)) != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_BACKGROUND.length();
            if ((nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex)) != -1)
            {
                if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                     // extract the file name string
                        
                    if (extractFileName(strTag, nOffset, false))
                    {                                                
                        strFileName = new String();                            
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);
                    }
                }
            }                    
        }

        // scan the attribute values for links
        int nStartI = 0; 
        int nEndI = 0;
        int nCountCol = 0;
        // Starting from the beginning of the text, the loop goes on only while the next '=' is
        // separated from the current position by whitespace alone; each value after it is kept
        // when it has a dot, is at most 1040 characters long and passes isValidURL, and the
        // counter caps the loop at 1000 counted values.
        while (nCountCol < 1000 && (nEndI = strStrI(strTag, SUBTAG_EQUAL, nStartI)) != -1 &&
               connectedIndexes(strTag, nStartI, nEndI))
        {
            nStartI = nEndI + SUBTAG_EQUAL.length();
            if(!extractFileName(strTag, nStartI, false))
                break;
            
            String strSrc = new String();
            strSrc = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            // Over-long values are skipped without being counted.
            if (strSrc.length() > 1040)
                continue;
            
            if (strStr(strSrc,".") != -1)
            {
                WCMisc wcMisc = new WCMisc(strSrc);
                if(isValidURL(wcMisc.m_pString))
                    vStrings.add(wcMisc.m_pString.m_strData); 
            }
            nCountCol++;
        }        
        
        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        return true;
    }
    
   /**
    * Same extraction as tag_TABLE_TH_method, applied to TD content. Always true.
    */
   protected boolean tag_TABLE_TD_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        if ((nStartIndex = strStrI(strTag, SUBTAG_BACKGROUND, nOffset)) != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_BACKGROUND.length();
            if (((nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex)) != -1))
            {
                if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                     // extract the file name string
                        
                    if (extractFileName(strTag, nOffset, false))
                    {                                                
                        strFileName = new String();                            
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);
                    }
                }
            }                    
        }
        
        // scan the attribute values for links
        int nStartI = 0; 
        int nEndI = 0;
        int nCountCol = 0;
        while (nCountCol < 1000 && (nEndI = strStrI(strTag,SUBTAG_EQUAL,nStartI)) != -1 &&
               connectedIndexes(strTag, nStartI, nEndI))
        {
            nStartI = nEndI + SUBTAG_EQUAL.length();
            if(!extractFileName(strTag, nStartI, false))
                break;
            
            String strSrc = new String();
            strSrc = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            if (strSrc.length() > 1040)
                continue;
            
            if (strStr(strSrc,".") != -1)
            {
                WCMisc wcMisc = new WCMisc(strSrc);
                if(isValidURL(wcMisc.m_pString))
                    vStrings.add(wcMisc.m_pString.m_strData); 
            }
            nCountCol++;
        }
        
        findAllScriptCommands(strTag, vStrings);
        return true;
    }
    
    /**
     * Reports the HREF value; addLink and replaceStringLinks treat a BASE result specially, making
     * it the base path and commenting the tag out instead of adding a node.
     */
    protected boolean tag_BASE_method(String strTag, Vector<String> vStrings)
    {
        int nStartIndex = 0;
        int nEndIndex = 0;
        int nOffset = 0;
        String strFileName = "";
        
        nStartIndex = strStrI(strTag, SUBTAG_HREF, nOffset);
        if(nStartIndex != -1)
        {
            nEndIndex = nStartIndex + SUBTAG_HREF.length();
            nStartIndex = strStrI(strTag, SUBTAG_EQUAL, nEndIndex);
            if(nStartIndex != -1)
            {
                if(connectedIndexes(strTag, nEndIndex, nStartIndex))
                {
                    nOffset = nStartIndex + SUBTAG_EQUAL.length(); 
                     // extract the file name string
                        
                    if (extractFileName(strTag, nOffset, false))
                    {                                                
                        strFileName = new String();                            
                        strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                        vStrings.add(strFileName);
                    }
                }
            }                    
        }
        
        // search for script commands
        findAllScriptCommands(strTag, vStrings);

        return true;
    }
    
    /**
     * Collects quoted strings and url(...) values from style content; true when any search found
     * one.
     */
    protected boolean tag_STYLE_method(String strTag, Vector<String> vStrings)
    {       
        boolean bRetVal = false;        
        
        if (searchForQuotations(strTag, vStrings))
            bRetVal = true;
        if (searchForQuotations2(strTag, vStrings))
            bRetVal = true;
        if (searchForCSSTags(strTag, vStrings))
            bRetVal = true;

               
        return bRetVal;
    }   
    
    /**
     * The content here is what follows "URL(" up to ")", so the value is read from position 0,
     * quoted or not; e.g. 'img/a.png' gives img/a.png. Returns false when nothing can be
     * extracted.
     */
    protected boolean tag_JS_URL_method(String strTag, Vector<String> vStrings)
    {         
        String strFileName = "";
        
        if (extractFileName(strTag, 0, false))
        {                                                
            strFileName = new String();                            
            strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            vStrings.add(strFileName);
        }
        else
            return false;
               
        return true;
    }      
    
    /**
     * A DIV contributes only links from event handlers and STYLE, such as a url(...) in its style
     * attribute. Always true.
     */
    protected boolean tag_DIV_method(String strTag, Vector<String> vStrings)
    {  
        findAllScriptCommands(strTag, vStrings);
        return true;
    }    
    
    /**
     * Adds up to two values from LOWSRC and SRC as tag_IMAGE_method does, plus event handler and
     * STYLE links; false when a located '=' has no extractable value.
     */
    protected boolean tag_AUDIO_method(String strTag, Vector<String> vStrings)
    {  
        String[] strTags = {SUBTAG_LOWSRC, SUBTAG_SRC};
        String strFileName = "";
        String strCurrentLine = strTag;
        int nStartIndex = 0;
        int nEndIndex = 0;
        
        int nSize = strTags.length;
        WCMisc.WCInt nIntStart = new WCMisc().m_pInt;
        WCMisc.WCInt nIntEnd = new WCMisc().m_pInt;
               
        for(int i = 0; i < nSize; i++)
        {           
            nIntStart.m_nData = nStartIndex;
            nIntEnd.m_nData = nEndIndex;
            
            if (findOneTag(strCurrentLine, strTags, nSize, nIntStart, nIntEnd))
            {
                nStartIndex = nIntStart.m_nData;
                nEndIndex = nIntEnd.m_nData;
                if(connectedIndexes(strCurrentLine, nStartIndex, nEndIndex))
                {
                    nStartIndex = nEndIndex + SUBTAG_EQUAL.length();
                    if (!extractFileName(strTag, nStartIndex, false)) // found next file quatations                    
                        return false;
                    
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);
               }
            }           
        }

                
        findAllScriptCommands(strTag, vStrings);

        return true;
    }
    
    /**
     * Same as tag_AUDIO_method for VIDEO content; since the VIDEO row ends at the first '>',
     * nested SOURCE elements are found as tags of their own.
     */
    protected boolean tag_VIDEO_method(String strTag, Vector<String> vStrings)
    {  
        String[] strTags = {SUBTAG_LOWSRC, SUBTAG_SRC};
        String strFileName = "";
        String strCurrentLine = strTag;
        int nStartIndex = 0;
        int nEndIndex = 0;
        
        int nSize = strTags.length;
        WCMisc.WCInt nIntStart = new WCMisc().m_pInt;
        WCMisc.WCInt nIntEnd = new WCMisc().m_pInt;
               
        for(int i = 0; i < nSize; i++)
        {           
            nIntStart.m_nData = nStartIndex;
            nIntEnd.m_nData = nEndIndex;
            
            if (findOneTag(strCurrentLine, strTags, nSize, nIntStart, nIntEnd))
            {
                nStartIndex = nIntStart.m_nData;
                nEndIndex = nIntEnd.m_nData;
                if(connectedIndexes(strCurrentLine, nStartIndex, nEndIndex))
                {
                    nStartIndex = nEndIndex + SUBTAG_EQUAL.length();
                    if (!extractFileName(strTag, nStartIndex, false)) // found next file quatations                    
                        return false;
                    
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);
               }
            }           
        }
                
        findAllScriptCommands(strTag, vStrings);

        return true;
    }
    
    /**
     * Adds the SRC value found through findOneTag with a one-name list, so the loop runs once,
     * plus event handler and STYLE links.
     */
    protected boolean tag_SOURCE_method(String strTag, Vector<String> vStrings)
    {  
        String[] strTags = {SUBTAG_SRC};
        String strFileName = "";
        String strCurrentLine = strTag;
        int nStartIndex = 0;
        int nEndIndex = 0;
        
        int nSize = strTags.length;
        WCMisc.WCInt nIntStart = new WCMisc().m_pInt;
        WCMisc.WCInt nIntEnd = new WCMisc().m_pInt;
               
        for(int i = 0; i < nSize; i++)
        {           
            nIntStart.m_nData = nStartIndex;
            nIntEnd.m_nData = nEndIndex;
            
            if (findOneTag(strCurrentLine, strTags, nSize, nIntStart, nIntEnd))
            {
                nStartIndex = nIntStart.m_nData;
                nEndIndex = nIntEnd.m_nData;
                if(connectedIndexes(strCurrentLine, nStartIndex, nEndIndex))
                {
                    nStartIndex = nEndIndex + SUBTAG_EQUAL.length();
                    if (!extractFileName(strTag, nStartIndex, false)) // found next file quatations                    
                        return false;
                    
                    strFileName = new String();
                    strFileName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
                    vStrings.add(strFileName);
               }
            }           
        }
                
        findAllScriptCommands(strTag, vStrings);

        return true;
    }
    
    /**
     * Reads NAME, TYPE and VALUE of the next INPUT at or after nStartIndex into vInputTypes,
     * keeping each only when its extracted value lies before the input's closing '>'. Returns
     * false, ending the caller's scan, when no further input exists or the input has no NAME; on
     * success m_nStrNextStartIndex points just past "<INPUT" for the next call.
     */
    protected boolean findInputFormFields(String strTag, int nStartIndex, Vector<CInputInfo> vInputTypes)
    {
        int nTagIndex = strStrI(strTag, SUBTAG_INPUT_START, nStartIndex);
        if (nTagIndex==-1)
            return false;
        
        nTagIndex += SUBTAG_INPUT_START.length();
        int nTagEnd = strStrI(strTag, SUBTAG_INPUT_END, nTagIndex);
        if (nTagEnd == -1)
            return false;
        
        int nEqualIndex = -1;
        int nIndex = -1;
        String strName = "";
        String strType = "";
        String strValue = "";
        
        if ((nIndex = strStrI(strTag, SUBTAG_NAME, nTagIndex))!=-1 &&
            ((nEqualIndex = strStrI(strTag, SUBTAG_EQUAL, nIndex))!=-1))
        {
            nEqualIndex++;
            // A value reaching past this input's '>' belongs to a later element and is not kept.
            if (extractString(strTag, nEqualIndex) &&
                m_nStrStartIndex<=nTagEnd && 
                m_nStrEndIndex<=nTagEnd)
            {
                strName = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            }
        }
        
        if ((nIndex = strStrI(strTag, SUBTAG_TYPE, nTagIndex))!=-1 &&
            ((nEqualIndex = strStrI(strTag, SUBTAG_EQUAL, nIndex))!=-1))
        {
            nEqualIndex++;
            if (extractString(strTag, nEqualIndex) &&
                m_nStrStartIndex<=nTagEnd && 
                m_nStrEndIndex<=nTagEnd)
            {
                strType = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            }
        } 
        
        if ((nIndex = strStrI(strTag, SUBTAG_VALUE, nTagIndex))!=-1 &&
            ((nEqualIndex = strStrI(strTag, SUBTAG_EQUAL, nIndex))!=-1))
        {
            nEqualIndex++;
            if (extractString(strTag, nEqualIndex) &&
                m_nStrStartIndex<=nTagEnd && 
                m_nStrEndIndex<=nTagEnd)
            {
                strValue = strTag.substring(m_nStrStartIndex, m_nStrEndIndex);
            }
        }  
        
        // An input without a name ends the collection.
        if (strName.length() == 0)
            return false;
        vInputTypes.add(new CInputInfo(strName, strType, strValue));
        // The next search starts right after this input's opening text.
        m_nStrNextStartIndex = nTagIndex;
        
        return true;
        
    }
    
    /**
     * Builds a login query for a form holding a password field and at least one other named input:
     * the field before the password, or the one after it when the password comes first, gets the
     * project's user ID, the password field gets the project's password, and other text-like
     * fields keep their initial VALUE. The URL-encoded pairs are joined with '&' and added as
     * ACTION + WC_LOGINPOST_MACRO + query. Returns whether such a form was found.
     */
    protected boolean findLoginFormFields(String strTag, String strAction, Vector<String> vStrings)
    {
        Vector<CInputInfo> vInputTypes = new Vector<CInputInfo>();
        int nLoginIndex = 0;
        int nPasswordIndex = 0;
        int nStartIndex = 0;
        
        // Collection stops at the first INPUT without a NAME, so named inputs after it are not
        // seen.
        while(findInputFormFields(strTag, nStartIndex, vInputTypes))
            nStartIndex = m_nStrNextStartIndex;
        
        int nFieldsSize = vInputTypes.size();
        boolean bLoginFound = false;
        for (int nIndex=0; nIndex<nFieldsSize; nIndex++)
        {
            CInputInfo info = vInputTypes.get(nIndex);
            if (info.m_strType.compareToIgnoreCase("password")==0)
            {
                // True unless the password field is the only collected input.
                if ((nIndex>0) || (nIndex<nFieldsSize-1))
                {
                    nPasswordIndex = nIndex;
                    if (nPasswordIndex>0)
                        nLoginIndex = nPasswordIndex-1;
                    else
                        nLoginIndex = nPasswordIndex+1;
                    bLoginFound = true;
                    break;
                }
            }
        }
        
        if (bLoginFound)
        {
            String strURLForLogin = "";
            boolean bFirstField = true;
            for (int nCount=0; nCount<nFieldsSize; nCount++)
            {
                CInputInfo info = vInputTypes.get(nCount);
                // Fields of type text, password, hidden, checkbox, radio or no type at all take
                // part in the query; other types, such as submit, are left out.
                if (info.m_strType.length()==0 || //Default is TEXT
                    info.m_strType.compareToIgnoreCase("checkbox")==0 ||
                    info.m_strType.compareToIgnoreCase("hidden")==0 ||
                    info.m_strType.compareToIgnoreCase("password")==0 ||
                    info.m_strType.compareToIgnoreCase("radio")==0 ||
                    info.m_strType.compareToIgnoreCase("text")==0)
                {
                    if (!bFirstField)
                    {
                        strURLForLogin += "&";
                    }
                    strURLForLogin += URLencode(info.m_strName);
                    strURLForLogin += "=";
                    // Example: inputs user (text) and pw (password) give user=ID&pw=PASSWORD with
                    // the project's values URL-encoded.
                    if (nCount==nLoginIndex)
                        strURLForLogin += URLencode(m_wcDoc.m_wcProjectData.getUserID());
                    else if (nCount==nPasswordIndex)
                        strURLForLogin += URLencode(m_wcDoc.m_wcProjectData.getPassword());
                    else
                        strURLForLogin += URLencode(info.m_strValue); //Keep initial value
                    bFirstField = false;
                }
            }
            vStrings.add(new String(strAction + WC_LOGINPOST_MACRO + strURLForLogin));
        }
        vInputTypes.removeAllElements();
        return bLoginFound;
    }
    
    /**
     * Percent-encodes the characters listed in strSpecialChars, in list order: space becomes '+',
     * LF becomes %0D%0A, and every other listed character becomes %XX in upper-case hex. Unlisted
     * characters, including '%', '&' and '=', pass through; because '+' is handled before space,
     * the '+' signs produced for spaces are not encoded again. Example: "a b/c.d" becomes
     * "a+b%2Fc%2Ed".
     */
    protected String URLencode(String strName)
    {
        String strResult="";
        String strSpecialChars = "$-_.+ !*'(),\n/:";
        StringBuffer cSb = new StringBuffer(strName);
        int nIndexChar = 0;
        String strChar = "";
        int nCurIndex = 0;
        for (int nIndex = 0, nMax = strSpecialChars.length(); nIndex<nMax; nIndex++)
        {
            char ch = strSpecialChars.charAt(nIndex);
            nCurIndex = 0;
            while ((nIndexChar = cSb.indexOf(String.valueOf(ch), nCurIndex))!=-1)
            {
                if (ch == ' ')
                    strChar = "+";
                else if (ch == '\n')
                    strChar = "%0D%0A";
                else
                {
                    try
                    {
                        strChar = '%' + Integer.toHexString((int)ch).toUpperCase();
                    }    
                    catch (Exception e)
                    {
                        strChar = "%";                        
                    }
                }
                cSb.replace(nIndexChar, nIndexChar + 1, strChar);
                // The search resumes after the inserted text, so a replacement is never scanned
                // again.
                nCurIndex = nIndexChar + strChar.length();
            }
        }
        return cSb.toString();
    }
    
    /**
     * Emulate download speed.
     */
    protected void suspend()
    {        
        // Throttles parsing according to the document's download speed: the speed is clamped to
        // the DOWNLOAD_SPEED_MIN to DOWNLOAD_SPEED_MAX range and the pause is (MAX - speed) * 1000
        // / 50 + 10 milliseconds, so full speed still pauses 10 ms and each step below it adds 20
        // ms. Example: two steps below the maximum gives 50 ms.
        int nSpeed = WCDoc.DOWNLOAD_SPEED_MAX - Math.min(Math.max(m_wcDoc.getDownloadSpeed(), WCDoc.DOWNLOAD_SPEED_MIN), WCDoc.DOWNLOAD_SPEED_MAX);
        int nVal = nSpeed * 1000 / 50 + 10; 
        if (nVal!=0)
            WCClass.sleep(nVal );    
    }
    
    /**
     * True when any ASCII digit occurs anywhere, e.g. "a1" qualifies; decodeURLMacro uses it to
     * choose between numeric and character ranges.
     */
    protected boolean strHasDigits(String strTmp)
    {
        int nIndx = 0;
        for (int i = 0; i < 10; i++)
        {
            nIndx = strTmp.indexOf((char) ('0' + i));
            if (nIndx != -1)
                return true;
        }        
        return false;
    }
    
    /**
     * Recovers the line terminator bytes that RandomAccessFile.readLine consumed: walks back from
     * the current pointer over CR and LF bytes, never below wcFilePointer, and returns them in
     * file order. Afterwards the pointer is restored and stored in wcFilePointer as the lower
     * bound for the next line. Example: after reading "abc\r\n" it returns "\r\n"; an I/O error
     * yields "".
     */
    protected String findLineTerminators (RandomAccessFile file, WCMisc.WCLong wcFilePointer)
    {
        String strRetVal = "";
        try
        {
            long lRet = file.getFilePointer();
            long lIndex = lRet - 1;
            
            // The lower bound stops the walk at the start of this line, so a blank line does not
            // also claim the previous line's terminator.
            while (lIndex >= wcFilePointer.m_lData)
            {
                file.seek(lIndex);
                byte b = file.readByte();
                if (b == 10 || b == 13)
                {
                    strRetVal = String.valueOf((char)b) + strRetVal;
                }
                else
                    break;
                lIndex--;
            }
            // Restoring the pointer keeps the next readLine where it would have been.
            file.seek(lRet);
            wcFilePointer.m_lData = lRet;
        }
        catch(IOException e)
        {
            strRetVal = "";
        }
        return strRetVal;                
    }
    
    /**
     * Returns the first run of characters that are neither space nor LF at or after nStartIndex,
     * with nLength the last index considered, or "" when there is none. Example: ("  dr-x name",
     * 0, 10) gives dr-x.
     */
    protected String findNextWord(String strLine, int nStartIndex, int nLength)
    {
        int nIndex = nStartIndex;
        String strTmp = "";
        
        while(nIndex <= nLength)
        {
           if(strLine.charAt(nIndex) != ' ' && strLine.charAt(nIndex) != '\n')
               break;
           
           nIndex++;
        }
        
        if(nIndex > nLength)
            return strTmp;
        
        int nEnd = nIndex;
        while(nEnd <= nLength)
        {
           if(strLine.charAt(nEnd) == ' ' || strLine.charAt(nEnd) == '\n')
               break;
           
           nEnd++;
        }        
        
        if(nEnd > nIndex)
            strTmp = strLine.substring(nIndex, nEnd);
        
        return strTmp;       
    }
    
    /**
     * Returns the text from the last space to the end, that space included, or the whole line when
     * no space occurs after index 0; a one-character line gives "". Example: "a b c" gives " c",
     * and addLink trims the leading space later.
     */
    protected String findLastWord(String strLine)
    {
        String strTmp = "";
        
        try
        {
            int nLength = strLine.length() - 1;
            int nIndex = nLength;
            while(nIndex > 0)
            {
               if(strLine.charAt(nIndex) == ' ')
                   break;

               nIndex--;
            }           

            if(nIndex < nLength)
                strTmp = strLine.substring(nIndex);
        }
        catch(Exception e)
        {
          strTmp = "";        
        }
        return strTmp;        
    }
    
    protected boolean searchForSpecialCases(String strTag, Vector<String> vStrings)
    {   
        int nIndex = 0;
        String strFoundTag = "";
        boolean bRetVal = false;   
        char sym[] = {' ', ';', '\r', '\n'};
        
        while ((nIndex = strTag.indexOf("=", nIndex)) != -1)
        {            
           nIndex += 1;          
           strFoundTag = strTag.substring(nIndex);
           
           int nIndex1 = -1;
           
           for(int j = 0; j < strFoundTag.length(); j++)
           {
               char ch = strFoundTag.charAt(j);
               if(ch == sym[0] ||
                  ch == sym[1] ||
                  ch == sym[2] ||
                  ch == sym[3])
               {
                   nIndex1 = j;
                   break;
               }
           }
           
           if(nIndex1 != -1)
               strFoundTag = strFoundTag.substring(0, nIndex1);
           
           if (strFoundTag != "/" && strFoundTag.indexOf("'") == -1 && 
               strFoundTag.indexOf("\"") == -1)
           {
                   WCMisc wcMisc = new WCMisc(strFoundTag);
                   if(isValidURL(wcMisc.m_pString))
                   {
                       strFoundTag = wcMisc.m_pString.m_strData;  
                       vStrings.add(new String (strFoundTag));
                       bRetVal = true;
                   }
           }
        }
        return bRetVal;
    }        
    
    protected void changeNodeTitle (WCDocNode cNode, String strFriendlyName)
    {
        if (cNode == null || cNode.getTitle() == "" || strFriendlyName.length() == 0)
            return;
        String strTitl = cNode.getTitle();
        if (strTitl.indexOf('(')==-1)
        {
            String strOldTitle = strTitl;
            strTitl = replaceSpecialChars(strFriendlyName) + " (";
            strTitl += strOldTitle;
            strTitl += ")";
            cNode.setTitle(strTitl);    
        } 
    } 
    
  public boolean prepareLinksForPrinting (String strFileName, WCDocNode cNode,
                                          WCDoc wcDoc, int nCurrentIndex, 
                                          RandomAccessFile fileToWrite)
  {
        boolean bResult = false;
        
        try
        {        
           if(strFileName == "")
               return false;
           
           WCUrl wcUrl = new WCUrl();
           WCMisc wcMisc = new WCMisc();
           
           File file = new File (strFileName);
           RandomAccessFile randomFile = new RandomAccessFile(file, "r");           
           wcMisc.m_pString.m_strData = wcUrl.extractURLpath(cNode.getURL());
           bResult = replaceFileLinks(randomFile, fileToWrite, wcMisc.m_pString, 
                                      cNode, false);
           randomFile.close();
           
        }
        catch(Exception e)
        {
          bResult = false;
        }
        
        return bResult;
  }    

  private boolean extractFtpDirectoryInfo(String strCurrentLine, 
                                          WCMisc.WCString strLocalPath, 
                                          WCDocNode cSenderNode, 
                                          Vector<String> vStrings)
  {
        boolean bResult = true;
    
        try
        {
            String strTmp = "";
        
            if(strCurrentLine.endsWith("\n"))
                strCurrentLine = strCurrentLine.substring(0, strCurrentLine.length() - 1);
            
            if(strCurrentLine.endsWith("\r"))
                strCurrentLine = strCurrentLine.substring(0, strCurrentLine.length() - 1);
            
            strCurrentLine = strCurrentLine.trim();
            
            boolean bDir = findNextWord(strCurrentLine, 0, strCurrentLine.length() - 1).startsWith("dr");
            strTmp = findLastWord(strCurrentLine);
            
            if(strTmp.length() > 0)
            {
                if(bDir && !strTmp.endsWith("/"))
                    strTmp += "/";
                
                vStrings.add(strTmp);
            }                      
        }
        catch(Exception e)
        {
            bResult = false;
        }
        return bResult;   
  }
  
  public boolean correctJavaScriptContent(String strStartURL, String strFileName, WCDocNode cSenderNode, int nCurIndex)
  {
      
        boolean bResult = true;
        
        try
        {        
           if (cSenderNode.m_strURL.contains("slideshow-jq.js"))
           {
              File tmpFile = File.createTempFile("wcmac", ".tmp");
              
              RandomAccessFile cWriteFile = new RandomAccessFile(tmpFile, "rw");

              File inFile = new File(cSenderNode.m_strFileName);
              long lTimestamp = inFile.lastModified();
              RandomAccessFile cReadFile = new RandomAccessFile(inFile, "r");
              
              String strUrl = "";
              
              long length = cReadFile.length();
              if (length != 0)
              {
                  byte bytearr[] = new byte[(int) length];
                  cReadFile.readFully(bytearr);
                  strUrl = new String(bytearr, StandardCharsets.ISO_8859_1);
                  strUrl = strUrl.replace("/uploads", "uploads");
                  cWriteFile.write(strUrl.getBytes(StandardCharsets.ISO_8859_1));
              }
 
              cWriteFile.close();
              cReadFile.close();

              inFile.delete();
              if(tmpFile.renameTo(inFile))
                  inFile.setLastModified(lTimestamp);
           }
        }        
        catch(Exception e)
        {
          bResult = false;
        }
        
        return bResult;        
  }  

  public static String convertStringToUTF(String sIn)
  {
    String str = sIn;
    try
    {
    	str = new String(sIn.getBytes("ISO-8859-1"), "UTF-8");
    }
    catch(Exception e){}
    return str;
  }
  
}
