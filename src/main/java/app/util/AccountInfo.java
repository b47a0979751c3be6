package app.util;

/**
 * A saved account as read back from the saved-account table, in plain text.
 */
public class AccountInfo {
    public String account;
    /**
     * Decoded from the stored form; "" rather than null when the column was empty.
     */
    public String password;
    public String accessToken;

    public AccountInfo(String account, String password, String accessToken) {
        this.account = account;
        this.password = password;
        this.accessToken = accessToken;
    }
}
