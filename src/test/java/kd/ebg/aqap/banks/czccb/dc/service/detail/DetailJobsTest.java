/*
 * The plug-in's jobs run through doBiz against the bank front-end stand-in, started in-process on
 * a free port with a page size of 2 so that each query spans several pages.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.BankFrontEnd;

/**
 * Each test runs in its own thread and fails after 20 seconds, so a request left waiting on a
 * socket cannot hang the whole suite.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DetailJobsTest {
    /**
     * Today's date as yyyyMMdd, the form the server compares transferDate against, so account A2's
     * rows count as today's whatever day the suite runs.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    /**
     * Kept as text so the unreachable-bank test can put bank.port back after pointing it at a
     * closed port.
     */
    private static String bankPort;

    /**
     * Each seqNo used here is a single digit, which seqNos relies on when it reads only the last
     * character of the sort key.
     */
    private static String row(String date, String seqNo) {
        return "<row><transferDate>" + date + "</transferDate><transferTime>09:00:00</transferTime>"
                + "<loanFlag>C</loanFlag><transferSum>1.00</transferSum><seqNo>" + seqNo + "</seqNo></row>";
    }

    @BeforeAll
    static void startBank(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("bank.xml");
        // A1 holds one row before December 2026 (seqNo 9) and five inside it, and A2 holds one row
        // from 2000 (seqNo 9) and three dated today, so any seqNo 9 in a result means the server's
        // date filter let a row through.
        Files.writeString(data, "<bank><account no=\"A1\">" + row("20261130", "9") + row("20261201", "1")
                + row("20261202", "2") + row("20261203", "3") + row("20261204", "4") + row("20261205", "5")
                + "</account><account no=\"A2\">" + row("20000101", "9") + row(TODAY, "1") + row(TODAY, "2")
                + row(TODAY, "3") + "</account></bank>");
        // Port 0 lets the system choose a free port. With a page size of 2, A1's five rows come
        // back in pages that begin at rows 1, 3 and 5, and A2's three rows come back in pages that
        // begin at rows 1 and 3.
        BankFrontEnd bank = new BankFrontEnd(0, data.toString(), 2);
        Thread thread = new Thread(bank);
        // A daemon thread, so the endless accept loop does not keep the JVM running after the
        // tests.
        thread.setDaemon(true);
        thread.start();
        // The socket is bound in the constructor, so the port is known before run reaches accept,
        // and connections made before that wait in the backlog.
        bankPort = String.valueOf(bank.getPort());
        // ConnectionFactory reads bank.port on every getConnection, so from here on each doBiz
        // reaches this server.
        System.setProperty("bank.port", bankPort);
    }

    private static BankDetailRequest request(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        BankDetailRequest rqst = new BankDetailRequest();
        rqst.setAcnt(acnt);
        // Both jobs get this range, but for todayDetail the server ignores it and uses today's
        // date.
        rqst.setStartDate(LocalDate.of(2026, 12, 1));
        rqst.setEndDate(LocalDate.of(2026, 12, 31));
        return rqst;
    }

    /**
     * The last character of a key such as 20261203|09:00:00|00000000000000000003 is 3, the final
     * digit of the zero-padded seqNo.
     */
    private static List<String> seqNos(List<DetailInfo> details) {
        return details.stream().map(d -> d.getSortField().substring(d.getSortField().length() - 1))
                .collect(Collectors.toList());
    }

    @Test
    void historyGathersEveryPageOfTheRangeInOrder() {
        List<DetailInfo> details = new HisDetailImpl().doBiz(request("A1")).getDetails();
        // The list 1 to 5 means that all three pages were gathered in order and that the
        // out-of-range row 9 was left out.
        assertEquals(List.of("1", "2", "3", "4", "5"), seqNos(details));
        // The fifth row's transferDate 20261205 must become its transDate.
        assertEquals(LocalDate.of(2026, 12, 5), details.get(4).getTransDate());
    }

    @Test
    void todayGathersEveryPageOfTodaysRows() {
        List<DetailInfo> details = new TodayDetailImpl().doBiz(request("A2")).getDetails();
        // Only the three rows dated today come back, because the server drops the 20000101 row.
        assertEquals(List.of("1", "2", "3"), seqNos(details));
        assertEquals(LocalDate.now(), details.get(0).getTransDate());
    }

    @Test
    void serviceIdentityForTheHost() {
        HisDetailImpl his = new HisDetailImpl();
        TodayDetailImpl today = new TodayDetailImpl();
        assertEquals("CBE010102", his.getBizCode());
        assertEquals("查询历史明细交易。", his.getBizDesc());
        assertEquals("查询当日明细交易。", today.getBizDesc());
        assertTrue(his.isHistoryDetailReverse() && today.isTodayDetailReverse());
    }

    @Test
    void bankErrorCodeFailsWithServiceException() {
        // NOPE is not an account in the data file, so the server answers retCode 100001, and both
        // jobs must turn that code into EBServiceException.
        assertThrows(EBServiceException.class, () -> new HisDetailImpl().doBiz(request("NOPE")));
        assertThrows(EBServiceException.class, () -> new TodayDetailImpl().doBiz(request("NOPE")));
    }

    @Test
    void unreachableBankFailsWithServiceException() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port that most likely has no
        // listener, so connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // bank.port is a JVM-wide property, so the finally block must restore it or the later
        // tests would miss the server.
        System.setProperty("bank.port", String.valueOf(closedPort));
        try {
            assertThrows(EBServiceException.class, () -> new HisDetailImpl().doBiz(request("A1")));
            assertThrows(EBServiceException.class, () -> new TodayDetailImpl().doBiz(request("A2")));
        } finally {
            System.setProperty("bank.port", bankPort);
        }
    }
}
