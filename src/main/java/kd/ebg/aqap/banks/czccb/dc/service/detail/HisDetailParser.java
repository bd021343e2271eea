/*
 * Turns a bank reply into a list of DetailInfo records for the requested account. parseHisDetail
 * reads the reply header through Parser and walks the rows only when the response code matches
 * "000000"; any other code fails with a service exception. getDetail drops everything up
 * to the first '#', parses the rest as XML, and maps each row under root/opRep/opResult/list to
 * amounts, dates, balance, counterparty and matching fields. A per-call map of receipt numbers
 * makes repeated receipts unique within one reply.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.czccb.dc.service.Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HisDetailParser {
    public HisDetailParser() {
    }

    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> detailInfoList;
        BankResponse rsp = Parser.parseResponse(rspStr);
        // The code comparison ignores case, and a non-matching code fails with the bank's message.
        if ("000000".equalsIgnoreCase(rsp.getResponseCode())) {
            detailInfoList = getDetail(rspStr, rqst.getAcnt());
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回错误：%s %s。",
                    "HisDetailParser_5", "ebg-aqap-banks-czccb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        return detailInfoList;
    }

    public List<DetailInfo> getDetail(String rspStr, BankAcnt reqAcnt) throws EBServiceException {
        // With no '#' in the reply, indexOf gives -1 and the whole string is parsed. For
        // "head#<xml>", only "<xml>" is kept.
        int index = rspStr.indexOf("#");
        String body = rspStr.substring(index + 1);
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        try {
            Element root = JDomUtils.string2Root(body, "UTF-8");
            // A missing opRep, opResult or list element causes a NullPointerException, which the
            // outer catch wraps together with the body text.
            Element opRep = root.getChild("opRep");
            Element opResult = opRep.getChild("opResult");
            Element list = opResult.getChild("list");
            List<Element> rows = list.getChildren();
            // Counts how often each receipt number has been seen in this reply. The map is local,
            // so numbering restarts on every page.
            Map<String, Integer> countMap = new HashMap<>(16);
            for (Element row : rows) {
                DetailInfo detailInfo = new DetailInfo();

                String transferDate = row.getChildText("transferDate");
                String recAccount = row.getChildText("recAccount");
                String recAccountName = row.getChildText("recAccountName");
                String recAccountOpenNode = row.getChildText("recAccountOpenNode");
                String transferTime = row.getChildText("transferTime");
                String balance = row.getChildText("balance");
                String loanFlag = row.getChildText("loanFlag");
                String transferSum = row.getChildText("transferSum");
                String currencyType = row.getChildText("currencyType");
                String resume = row.getChildText("resume");
                String transferFlowNo = row.getChildText("transferFlowNo");
                String seqNo = row.getChildText("seqNo");


                // Only "D", in any case, marks a debit; every other flag, including a missing one,
                // is treated as credit. A missing or non-numeric transferSum makes BigDecimal
                // throw, which ends the whole parse.
                if ("D".equalsIgnoreCase(loanFlag)) {
                    detailInfo.setDebitAmount(new BigDecimal(transferSum));
                    detailInfo.setCreditAmount(BigDecimal.valueOf(0.00));
                } else {
                    detailInfo.setDebitAmount(BigDecimal.valueOf(0.00));
                    detailInfo.setCreditAmount(new BigDecimal(transferSum));
                }

                // Account identity is taken from the request, not from the reply rows.
                detailInfo.setAccNo(reqAcnt.getAccNo());
                detailInfo.setAccName(reqAcnt.getAccName());
                detailInfo.setBankName(reqAcnt.getBankName());
                detailInfo.setBankVersionID(reqAcnt.getBankVersionId());
                detailInfo.setBankLoginID(reqAcnt.getBankLoginId());
                detailInfo.setCurrency(currencyType);
                if (!StringUtils.isEmpty(balance)) {
                    detailInfo.setBalance(new BigDecimal(balance));
                }

                detailInfo.setBankDetailNo(transferFlowNo);

                // This exception is thrown inside the outer try, so the caller receives it wrapped
                // as the cause of the parse-failure message.
                if (StringUtils.isEmpty(transferDate)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空。",
                            "HisDetailParser_1", "ebg-aqap-banks-czccb-dc", new Object[0]));
                } else {
                    try {
                        detailInfo.setTransDate(LocalDate.parse(transferDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                        if (!StringUtils.isEmpty(transferTime)) {
                            // Colons are stripped, so "10:30:05" becomes "103005" and is joined to
                            // the date as yyyyMMddHHmmss. The parsed Date is then converted to
                            // local time in the system default zone.
                            detailInfo.setTransTime(DateTimeUtils.parseDate(transferDate + transferTime.replaceAll(":", ""), "yyyyMMddHHmmss").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
                        } else {
                            // Without a time, the transaction is placed at midnight on its date.
                            detailInfo.setTransTime(DateTimeUtils.parseDate(transferDate + "000000", "yyyyMMddHHmmss").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
                        }
                    } catch (ParseException e) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易时间格式化异常：%s。",
                                "HisDetailParser_3", "ebg-aqap-banks-czccb-dc", new Object[0]), e.getMessage()), e);
                    }

                    // An empty balance is recorded as 0; otherwise the balance is read from the
                    // text.
                    if (!StringUtils.isEmpty(balance)) {
                        detailInfo.setBalance(new BigDecimal(balance));
                    } else {
                        detailInfo.setBalance(BigDecimal.valueOf(0.00));
                    }

                    detailInfo.setOppAccNo(recAccount);
                    detailInfo.setOppAccName(recAccountName);
                    detailInfo.setOppBankName(recAccountOpenNode);
                    detailInfo.setExplanation(resume);

                    // The whole row is turned into JSON for matching. The receipt number below is
                    // derived from the account, the formatted transaction date and that JSON.
                    String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                    detailInfo.setJsonMap(jsonStr);

                    String accNo = reqAcnt.getAccNo();

                    String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
                    String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);


                    // Example: three rows that yield receipt R become R, R-0001 and R-0002. The
                    // first occurrence stores 0 and keeps the bare number.
                    if (countMap.containsKey(receiptNo)) {
                        int count = countMap.get(receiptNo) + 1;
                        countMap.put(receiptNo, count);
                        receiptNo = receiptNo + "-" + String.format("%04d", count);
                    } else {
                        countMap.put(receiptNo, 0);
                    }

                    // The sort key is date|time|seqNo, with seqNo left-padded with zeros to 20
                    // characters. For example, seqNo "123" becomes seventeen zeros followed by
                    // "123", so text order matches numeric order. Rows without a seqNo get no sort
                    // field.
                    if (StringUtils.isNotEmpty(seqNo)) {
                        StringBuilder sort = new StringBuilder();
                        sort.append(transferDate).append("|").append(transferTime).append("|").append(org.apache.commons.lang3.StringUtils.leftPad(seqNo, 20, "0"));
                        detailInfo.setSortField(sort.toString());
                    }

                    detailInfo.setReceiptNo(receiptNo);
                }
                // Rows are added in the order the reply lists them.
                detailInfos.add(detailInfo);
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析报文失败--%s。",
                    "HisDetailParser_4", "ebg-aqap-banks-czccb-dc", new Object[0]), body), e);
        }
        return detailInfos;

    }
}
