/*
 * Builds the history detail request: the account, the date range as yyyyMMdd and the page tag,
 * framed as eight digits of the XML's UTF-8 byte length, a '#', then the XML.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;

public class HisDetailPacker {
    public String packHisDetail(BankDetailRequest rqst, String pageTag) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<root><opReq><opName>hisDetail</opName><reqParam>"
                + "<accountNo>" + rqst.getAcnt().getAccNo() + "</accountNo>"
                + "<startDate>" + rqst.getStartDate().format(formatter) + "</startDate>"
                + "<endDate>" + rqst.getEndDate().format(formatter) + "</endDate>"
                + "<pageTag>" + pageTag + "</pageTag>"
                + "</reqParam></opReq></root>";
        return String.format("%08d#", xml.getBytes(StandardCharsets.UTF_8).length) + xml;
    }
}
