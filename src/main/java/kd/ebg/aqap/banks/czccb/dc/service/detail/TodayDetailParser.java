/*
 * Turns a bank's current-day transaction response into a list of DetailInfo records.
 * parseTodayDetail reads the response code through Parser.parseResponse and passes the raw string
 * to getDetail only when the code is "000000"; any other code fails with a service exception.
 * getDetail drops everything up to the first "#" and
 * walks the XML rows under opRep/opResult/list. Each row becomes one DetailInfo with debit/credit
 * amounts, account identity copied from the request, transaction date and time, counterparty
 * fields, a sort key and a receipt number. The receipt number is made unique within this response
 * by a counter map that lives for one call.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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

public class TodayDetailParser{

    public TodayDetailParser() {
    }

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> detailInfoList;

        BankResponse rsp = Parser.parseResponse(rspStr);
        // The code is compared ignoring case; any other code fails the reply with the bank's message.
        if ("000000".equalsIgnoreCase(rsp.getResponseCode())) {


            detailInfoList = getDetail(rspStr, rqst.getAcnt());
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回错误：%s %s。", "TodayDetailParser_5", "ebg-aqap-banks-czccb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        return detailInfoList;
    }


    public List<DetailInfo> getDetail(String rspStr, BankAcnt reqAcnt) throws EBServiceException {
        // When no "#" is present, indexOf returns -1, so the substring starts at 0 and the whole
        // string is parsed as XML.
        int index = rspStr.indexOf("#");
        String body = rspStr.substring(index + 1);
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        try {
            // If opRep, opResult or list is absent, the chained getChild calls throw a
            // NullPointerException, which the outer catch rewraps with the body text.
            Element root = JDomUtils.string2Root(body, "UTF-8");
            Element opRep = root.getChild("opRep");
            Element opResult = opRep.getChild("opResult");
            Element list = opResult.getChild("list");
            List<Element> rows = list.getChildren();
            // Maps each receipt number seen so far in this response to how many repeats it has
            // had, with 0 meaning it has appeared once.
            Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
            for (Element row : rows) {
                DetailInfo detailInfo = new DetailInfo();//交易明细类
                String transferDate = row.getChildText("transferDate");//交易日期
                String recAccount = row.getChildText("recAccount");//对手账号
                String recAccountName = row.getChildText("recAccountName");//对手开户名
                String recAccountOpenNode = row.getChildText("recAccountOpenNode");//对方开户网点
                String transferTime=row.getChildText("transferTime");//交易时间
                String balance=row.getChildText("balance");//交易余额
                String loanFlag=row.getChildText("loanFlag");//借贷标志
                String transferSum = row.getChildText("transferSum");//交易金额
                String currencyType = row.getChildText("currencyType");
                String resume = row.getChildText("resume");//摘要
                String transferFlowNo = row.getChildText("transferFlowNo");//交易流水号

                String seqNo = row.getChildText("seqNo");//当日序号
                // Only "D", in any case, books the amount as debit; every other flag, including a
                // missing one, books it as credit. A missing or non-numeric transferSum makes the
                // BigDecimal constructor throw and fails the whole response.
                if ("D".equalsIgnoreCase(loanFlag)) {
                    detailInfo.setDebitAmount(new BigDecimal(transferSum));//借方发生额
                    detailInfo.setCreditAmount(BigDecimal.valueOf(0.0));
                } else {
                    detailInfo.setDebitAmount(BigDecimal.valueOf(0.0));
                    detailInfo.setCreditAmount(new BigDecimal(transferSum));//贷方发生额
                }

                detailInfo.setAccNo(reqAcnt.getAccNo());
                detailInfo.setAccName(reqAcnt.getAccName());
                detailInfo.setBankName(reqAcnt.getBankName());
                detailInfo.setBankVersionID(reqAcnt.getBankVersionId());
                detailInfo.setBankLoginID(reqAcnt.getBankLoginId());
                detailInfo.setCurrency(currencyType);
                if (!StringUtils.isEmpty(balance)) {
                    detailInfo.setBalance(new BigDecimal(balance));//余额
                }
                detailInfo.setBankDetailNo(transferFlowNo);//银行流水号
                // A row without a transfer date aborts the whole response through the exception in
                // the else branch; rows already built are discarded.
                if (!StringUtils.isEmpty(transferDate)) {
                    //设置交易时间和交易日期
                    try {
                        detailInfo.setTransDate(LocalDate.parse(transferDate,DateTimeFormatter.ofPattern("yyyyMMdd")));

                        if (!StringUtils.isEmpty(transferTime)) {
                            // Colons are stripped so a time such as "12:30:45" becomes "123045",
                            // which is appended to the eight-digit date to fit the fourteen-digit
                            // pattern.
                            // The parsed Date is turned into a LocalDateTime through the JVM's
                            // default zone.
                            detailInfo.setTransTime(DateTimeUtils.parseDate(transferDate + transferTime.replaceAll(":", ""), "yyyyMMddHHmmss").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
                        } else {
                            // With no time supplied, the transaction time is midnight of the
                            // transaction date.
                            detailInfo.setTransTime(DateTimeUtils.parseDate(transferDate + "000000", "yyyyMMddHHmmss").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
                        }
                    } catch (ParseException e) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易时间格式化异常：%s。", "TodayDetailParser_3", "ebg-aqap-banks-czccb-dc", new Object[0]), e.getMessage()), e);
                    }

                    // This repeats the balance set earlier and also stores zero when the bank sent
                    // no balance, so every stored record has a balance.
                    if (!StringUtils.isEmpty(balance)) {
                        detailInfo.setBalance(new BigDecimal(balance));
                    } else
                        detailInfo.setBalance(BigDecimal.valueOf(0.0));
                    detailInfo.setOppAccNo(recAccount);//对方账户
                    detailInfo.setOppAccName(recAccountName);//对方账户名称
                    detailInfo.setOppBankName(recAccountOpenNode);//交易对方银行机构信息
                    detailInfo.setExplanation(resume);//摘要
                    // The same JSON string is used both as the record's jsonMap and as input for
                    // deriving the receipt number below.
                    String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                    detailInfo.setJsonMap(jsonStr);
                    if(StringUtils.isNotEmpty(seqNo)) {
                        StringBuilder sort = new StringBuilder();
                        // The key is date|time|seqNo, with seqNo left-padded with zeros to 20
                        // characters so string order matches numeric order; for example seqNo "15"
                        // becomes eighteen zeros followed by 15. A missing time is appended as
                        // "null".
                        sort.append(transferDate).append("|").append(transferTime).append("|").append(org.apache.commons.lang3.StringUtils.leftPad(seqNo,20,"0"));
                        detailInfo.setSortField(sort.toString());
                    }
                    //设置回单号，同一回单号重复出现时追加序号
                    String accNo = reqAcnt.getAccNo();
                    String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
                    String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
                    // The first occurrence keeps the bare receipt number and records 0; the second
                    // becomes number-0001, the third number-0002, and so on.
                    if (countMap.containsKey(receiptNo)) {
                        int count = countMap.get(receiptNo) + 1;
                        countMap.put(receiptNo,count);
                        receiptNo = receiptNo + "-" + String.format("%04d",count);
                    }else {
                        countMap.put(receiptNo,0);
                    }
                    detailInfo.setReceiptNo(receiptNo);
                    detailInfos.add(detailInfo);

                } else {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空。", "TodayDetailParser_1", "ebg-aqap-banks-czccb-dc", new Object[0]));
                }
            }
        } catch (Exception e) {
            // This catch also wraps the service exceptions thrown above, so the message shows the
            // XML body and the original exception becomes the cause.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析报文失败--%s。", "TodayDetailParser_4", "ebg-aqap-banks-czccb-dc", new Object[0]), body), e);
        }
        return detailInfos;
    }
}
