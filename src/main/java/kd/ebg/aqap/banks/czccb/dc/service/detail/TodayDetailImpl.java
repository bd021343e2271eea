/*
 * Fetches the current day's account transactions: it packs a request with TodayDetailPacker, sends
 * it on a newly opened connection, and parses the reply with TodayDetailParser into DetailInfo
 * records. doBiz chooses between a paged loop and a single request with an empty tag. In the paged
 * loop, a DetailPage helper supplies the first page tag, derives each next tag from the reply and
 * decides when to stop. Each round trip closes its output and input streams through
 * try-with-resources. An error at any step is rethrown as one service exception, and no partial
 * result is kept.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {
    private TodayDetailPacker todayDetailPacker;
    private TodayDetailParser todayDetailParser;
    /**
     * Paging rules shared across calls on this instance; whether this field is set decides which
     * path doBiz takes.
     */
    private DetailPage detailPage = new DetailPage();


    public TodayDetailImpl() {
        this.todayDetailPacker = new TodayDetailPacker();
        this.todayDetailParser = new TodayDetailParser();
    }

    public boolean isTodayDetailReverse() {
        return true;
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest) {
        // Runs before either path, so it happens once per request regardless of paging.
        super.setDetailImpl();
        EBBankDetailResponse response;
        if (detailPage != null) {
            response = todayDetailWithPage(bankDetailRequest);
        } else {
            response = todayDetailWithOutPage(bankDetailRequest);
        }
        return response;
    }


    /**
     * 没有分页处理逻辑
     */
    private EBBankDetailResponse todayDetailWithOutPage(BankDetailRequest rqst) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        try {
            // Makes a single request with an empty page tag; the reply is parsed once and returned
            // directly.
            String rqstStr = this.todayDetailPacker.packTodayDetail(rqst, "");
            ConnectionFactory factory = this.getConnectionFactory();
            IConnection conn = this.getConnection(factory);
            this.openConnection(conn);
            try (OutputStream os = this.getOutputStream(conn);) {
                this.send(os, rqstStr);
                try (InputStream is = this.getInputStream(conn)) {
                    String rspStr = this.recv(is);
                    detailList.addAll(todayDetailParser.parseTodayDetail(rqst, rspStr));
                    return new EBBankDetailResponse(detailList);
                }
            }
        } catch (Exception e) {
            // Connection, send, receive and parse failures all surface as the same service
            // exception type.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 当日明细分页处理逻辑，循环查询直到最后一页
     */
    private EBBankDetailResponse todayDetailWithPage(BankDetailRequest rqst) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>();
        try {
            String pageTag = detailPage.getFirstPageTag();
            String rspStr = null;
            // The loop body runs at least once. Each page uses a fresh connection and the tag
            // taken from the previous reply.
            do {
                String rqstStr = todayDetailPacker.packTodayDetail(rqst, pageTag);
                ConnectionFactory factory = this.getConnectionFactory();
                IConnection conn = this.getConnection(factory);
                this.openConnection(conn);
                try ( OutputStream os = this.getOutputStream(conn)) {
                    this.send(os, rqstStr);
                    try ( InputStream is = this.getInputStream(conn)) {
                        rspStr = this.recv(is);
                        detailList.addAll(todayDetailParser.parseTodayDetail(rqst, rspStr));
                        // rspStr and pageTag are declared outside the loop so the condition can
                        // test the latest reply and tag.
                        pageTag = detailPage.getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!detailPage.isLastPage(rspStr, pageTag));

            // Rows from all pages are returned together in page order.
            return new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

    }


    /**
     * doBiz builds and reads messages through the packer and parser, so these hooks return null.
     */
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }

    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        return null;
    }

    public String getDeveloper() {
        return "Kingdee";
    }

    public String getBizCode() {
        return "CBE010102";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询当日明细交易。", "TodayDetailImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }

}
