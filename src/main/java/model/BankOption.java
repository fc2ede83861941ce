/*
 * A plain holder with public fields and no behaviour. Every value, tenure and interest rate
 * included, is kept as text.
 */
package model;

/** One EMI offer of a bank for one tenure. */
public final class BankOption {
    public String bankId;
    public String bankName;
    public String tenure;
    public String tenureText;
    public String interestRate;
    public String redirect;
    public String redirectUrl;
    public String itemCode;
}
