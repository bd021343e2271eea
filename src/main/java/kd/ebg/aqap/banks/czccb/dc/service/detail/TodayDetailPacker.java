/*
 * Builds the current-day detail request: the account and the page tag, framed as eight digits of
 * the XML's UTF-8 byte length, a '#', then the XML.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.nio.charset.StandardCharsets;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;

public class TodayDetailPacker {
    public String packTodayDetail(BankDetailRequest rqst, String pageTag) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<root><opReq><opName>todayDetail</opName><reqParam>"
                + "<accountNo>" + rqst.getAcnt().getAccNo() + "</accountNo>"
                + "<pageTag>" + pageTag + "</pageTag>"
                + "</reqParam></opReq></root>";
        return String.format("%08d#", xml.getBytes(StandardCharsets.UTF_8).length) + xml;
    }
}
