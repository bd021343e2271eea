/*
 * Stand-in for the host platform's detail request: the account and the date range asked for.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {
    private BankAcnt acnt;
    private LocalDate startDate;
    private LocalDate endDate;

    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
