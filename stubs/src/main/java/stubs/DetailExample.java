/*
 * Example that plays the host platform's part: it builds the request from its arguments, creates
 * the detail service, calls doBiz and prints what came back. The bank is reached at bank.host and
 * bank.port. Usage: DetailExample his ACCOUNT START END (dates yyyyMMdd) | DetailExample today ACCOUNT
 */
package stubs;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.czccb.dc.service.detail.HisDetailImpl;
import kd.ebg.aqap.banks.czccb.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class DetailExample {
    public static void main(String[] args) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(args[1]);
        BankDetailRequest rqst = new BankDetailRequest();
        rqst.setAcnt(acnt);
        try {
            EBBankDetailResponse rsp;
            if ("his".equals(args[0])) {
                rqst.setStartDate(LocalDate.parse(args[2], DateTimeFormatter.ofPattern("yyyyMMdd")));
                rqst.setEndDate(LocalDate.parse(args[3], DateTimeFormatter.ofPattern("yyyyMMdd")));
                HisDetailImpl impl = new HisDetailImpl();
                System.out.println(impl.getBizCode() + " " + impl.getBizDesc());
                rsp = impl.doBiz(rqst);
            } else {
                TodayDetailImpl impl = new TodayDetailImpl();
                System.out.println(impl.getBizCode() + " " + impl.getBizDesc());
                rsp = impl.doBiz(rqst);
            }
            for (DetailInfo d : rsp.getDetails()) {
                System.out.println(String.join("  ", String.valueOf(d.getTransDate()), String.valueOf(d.getTransTime()),
                        "debit " + d.getDebitAmount(), "credit " + d.getCreditAmount(), "balance " + d.getBalance(),
                        d.getOppAccName(), d.getExplanation(), d.getReceiptNo(), d.getSortField()));
            }
            System.out.println(rsp.getDetails().size() + " rows");
        } catch (EBServiceException e) {
            System.out.println("failed: " + e.getMessage());
        }
    }
}
