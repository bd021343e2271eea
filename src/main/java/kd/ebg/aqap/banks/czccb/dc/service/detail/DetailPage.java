/*
 * Paging rules of the detail queries. A page tag is the 1-based number of the first row wanted, and
 * an empty tag means the first row. The next tag is the current one plus the rows that the reply
 * held. A reply is the last page when its code is not "000000", when it held no rows, or when the
 * next tag lies past the reply's totalNum.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.io.IOException;

import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.JDOMException;

public class DetailPage {
    public String getFirstPageTag() {
        return "1";
    }

    public String getNextPageTag(String rspStr, String pageTag) throws JDOMException, IOException {
        return String.valueOf(toRowNo(pageTag) + countRows(getOpResult(rspStr)));
    }

    public boolean isLastPage(String rspStr, String pageTag) throws JDOMException, IOException {
        if (!"000000".equalsIgnoreCase(Parser.parseResponse(rspStr).getResponseCode())) {
            return true;
        }
        Element opResult = getOpResult(rspStr);
        return countRows(opResult) == 0
                || toRowNo(pageTag) > Integer.parseInt(opResult.getChildTextTrim("totalNum"));
    }

    private static int toRowNo(String pageTag) {
        return StringUtils.isEmpty(pageTag) ? 1 : Integer.parseInt(pageTag);
    }

    private static Element getOpResult(String rspStr) throws JDOMException, IOException {
        Element root = JDomUtils.string2Root(rspStr.substring(rspStr.indexOf("#") + 1), "UTF-8");
        return root.getChild("opRep").getChild("opResult");
    }

    private static int countRows(Element opResult) {
        return opResult == null ? 0 : opResult.getChild("list").getChildren().size();
    }
}
