/*
 * Fetches historical account transactions from the bank: it builds a request string, sends it over
 * a newly opened connection and turns the reply into DetailInfo records. doBiz chooses between a
 * paged loop driven by the DetailPage helper and a single round trip. Both paths use
 * HisDetailPacker to build requests and HisDetailParser to read replies. Each step must run in the
 * order pack, send, receive, parse, then compute the next page tag, because every tag is derived
 * from the reply before it. A failure in any step is rethrown as a service exception, and no
 * partial list is returned.
 */
package kd.ebg.aqap.banks.czccb.dc.service.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {
    private HisDetailPacker hisDetailPacker;
    private HisDetailParser hisDetailParser;
    /**
     * Holds the paging rules: the first tag, how to derive the next tag from a reply, and when a
     * reply is the last page. It is shared by every doBiz call on this instance.
     */
    private DetailPage detailPage = new DetailPage();


    public HisDetailImpl() {
        this.hisDetailPacker = new HisDetailPacker();
        this.hisDetailParser = new HisDetailParser();
    }

    public boolean isHistoryDetailReverse() {
        return true;
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest) {
        super.setDetailImpl();
        EBBankDetailResponse response;
        if (detailPage != null) {
            response = historyDetailWithPage(bankDetailRequest);
        } else {
            response = historyDetailWithOutPage(bankDetailRequest);
        }
        return response;
    }


    /**
     * 历史明细--分页处理逻辑
     */
    private EBBankDetailResponse historyDetailWithPage(BankDetailRequest rqst) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        String rspStr = null;
        try {
            String pageTag = detailPage.getFirstPageTag();
            // Each pass opens its own connection and sends one page request. The body runs at
            // least once, so the first page is always requested even when it is also the last.
            do {
                String rqstStr = hisDetailPacker.packHisDetail(rqst, pageTag);
                ConnectionFactory factory = this.getConnectionFactory();
                IConnection conn = this.getConnection(factory);
                this.openConnection(conn);
                try (OutputStream os = this.getOutputStream(conn)) {
                    this.send(os, rqstStr);
                    try (InputStream is = this.getInputStream(conn)) {
                        rspStr = this.recv(is);
                        detailList.addAll(hisDetailParser.parseHisDetail(rqst, rspStr));
                        // The next tag comes from this reply and the current tag, and the loop
                        // condition passes both to isLastPage.
                        pageTag = detailPage.getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!detailPage.isLastPage(rspStr, pageTag));

            // Rows from all pages are merged in the order they arrived.
            return new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            // A failure on any page, including a later one, discards every row gathered so far.
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * 没有分页处理逻辑
     */
    private EBBankDetailResponse historyDetailWithOutPage(BankDetailRequest rqst) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>();
        try {
            // An empty page tag is passed because only one request is made.
            String rqstStr = this.hisDetailPacker.packHisDetail(rqst, "");
            ConnectionFactory factory = this.getConnectionFactory();
            IConnection conn = this.getConnection(factory);
            this.openConnection(conn);
            try (OutputStream os = this.getOutputStream(conn)) {
                this.send(os, rqstStr);
                try (InputStream is = this.getInputStream(conn)) {
                    String rspStr = this.recv(is);
                    detailList.addAll(hisDetailParser.parseHisDetail(rqst, rspStr));
                    return new EBBankDetailResponse(detailList);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * doBiz builds and reads messages through the packer and parser directly, so these framework
     * hooks return null.
     */
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }

    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "CBE010102";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询历史明细交易。", "HisDetailImpl_0", "ebg-aqap-banks-czccb-dc", new Object[0]);
    }

}
