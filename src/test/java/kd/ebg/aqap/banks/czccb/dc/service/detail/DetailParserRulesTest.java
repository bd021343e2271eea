/*
 * The rules that both reply parsers share, checked on each of them: debit and credit by loanFlag,
 * an empty balance as 0, a missing time as midnight, the sort key, repeated receipt numbers and an
 * empty transferDate.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.BiFunction;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.Test;

class DetailParserRulesTest {
    /**
     * Both parsers are adapted to one BiFunction shape, so each rule below runs once against each
     * parser.
     */
    private static final List<BiFunction<BankDetailRequest, String, List<DetailInfo>>> PARSERS = List.of(
            new HisDetailParser()::parseHisDetail, new TodayDetailParser()::parseTodayDetail);

    private static BankDetailRequest request() {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("A1");
        BankDetailRequest rqst = new BankDetailRequest();
        rqst.setAcnt(acnt);
        return rqst;
    }

    /**
     * The length digits are all zeros rather than the real byte count, and totalNum equals the
     * number of rows passed in, so the parsers are given a single complete page.
     */
    private static String reply(String code, String... rows) {
        return "00000000#<root><opRep><retCode>" + code + "</retCode><errMsg>m</errMsg><opResult><totalNum>"
                + rows.length + "</totalNum><list>" + String.join("", rows) + "</list></opResult></opRep></root>";
    }

    @Test
    void rowFieldsFollowTheRules() {
        // A debit row with the flag in lowercase, a full time, a balance and seqNo 123.
        String debit = "<row><transferDate>20261201</transferDate><transferTime>10:30:05</transferTime>"
                + "<loanFlag>d</loanFlag><transferSum>12.50</transferSum><balance>100.00</balance><seqNo>123</seqNo></row>";
        // A row with flag X, no transferTime and an empty balance; the assertions below expect it
        // to be booked as a credit.
        String credit = "<row><transferDate>20261201</transferDate><loanFlag>X</loanFlag>"
                + "<transferSum>7.00</transferSum><balance></balance><seqNo>4</seqNo></row>";
        for (BiFunction<BankDetailRequest, String, List<DetailInfo>> parser : PARSERS) {
            List<DetailInfo> details = parser.apply(request(), reply("000000", debit, credit));
            assertEquals(new BigDecimal("12.50"), details.get(0).getDebitAmount());
            // signum is used so that a zero on the unused side passes at any scale, such as 0 or
            // 0.00.
            assertEquals(0, details.get(0).getCreditAmount().signum());
            // The sort key is date|time|seqNo, with the seqNo zero-padded to 20 digits, so 123
            // becomes 00000000000000000123.
            assertEquals("20261201|10:30:05|00000000000000000123", details.get(0).getSortField());
            assertEquals(LocalDateTime.of(2026, 12, 1, 10, 30, 5), details.get(0).getTransTime());
            assertEquals(new BigDecimal("7.00"), details.get(1).getCreditAmount());
            assertEquals(0, details.get(1).getDebitAmount().signum());
            // An empty balance must read as zero and must not fail the row.
            assertEquals(0, details.get(1).getBalance().signum());
            // A missing transferTime gives midnight on the transfer date.
            assertEquals(LocalDateTime.of(2026, 12, 1, 0, 0), details.get(1).getTransTime());
        }
    }

    @Test
    void repeatedReceiptNumbersAreSuffixed() {
        // The rows are identical, so the account, the date and the row JSON are the same for all
        // three; the second and third rows must carry the first row's receipt number with -0001
        // and -0002 appended.
        String row = "<row><transferDate>20261201</transferDate><loanFlag>C</loanFlag><transferSum>1</transferSum></row>";
        for (BiFunction<BankDetailRequest, String, List<DetailInfo>> parser : PARSERS) {
            List<DetailInfo> details = parser.apply(request(), reply("000000", row, row, row));
            String receiptNo = details.get(0).getReceiptNo();
            assertEquals(receiptNo + "-0001", details.get(1).getReceiptNo());
            assertEquals(receiptNo + "-0002", details.get(2).getReceiptNo());
        }
    }

    @Test
    void emptyTransferDateFails() {
        String row = "<row><transferDate></transferDate><loanFlag>C</loanFlag><transferSum>1</transferSum></row>";
        for (BiFunction<BankDetailRequest, String, List<DetailInfo>> parser : PARSERS) {
            // An empty transferDate must fail with EBServiceException, the error type that the
            // services raise to the host.
            assertThrows(EBServiceException.class, () -> parser.apply(request(), reply("000000", row)));
        }
    }
}
