/*
 * Stand-in for the host platform's bank account: the account that a request is made for.
 */
package kd.ebg.egf.common.model.bank;

public class BankAcnt {
    private String accNo;
    private String accName;
    private String bankName;
    private String bankVersionId;
    private String bankLoginId;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }
}
