/*
 * Stand-in for the host platform's contract of a detail service: the host calls doBiz.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

public interface IDetail {
    EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest);
}
