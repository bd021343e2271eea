/*
 * Reads the header of a bank reply. parseResponse drops everything up to the first '#', parses the
 * rest as XML and copies opRep/retCode and opRep/errMsg into a BankResponse. A reply that cannot be
 * read this way is rethrown as a service exception carrying the body text.
 */
package kd.ebg.aqap.banks.czccb.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Parser {
    public static BankResponse parseResponse(String rspStr) throws EBServiceException {
        String body = rspStr.substring(rspStr.indexOf("#") + 1);
        try {
            Element opRep = JDomUtils.string2Root(body, "UTF-8").getChild("opRep");
            BankResponse rsp = new BankResponse();
            rsp.setResponseCode(opRep.getChildText("retCode"));
            rsp.setResponseMessage(opRep.getChildText("errMsg"));
            return rsp;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析报文失败--%s。",
                    "Parser_0", "ebg-aqap-banks-czccb-dc", new Object[0]), body), e);
        }
    }
}
