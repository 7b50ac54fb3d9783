/*
 * Public-field pair; password stays null when not sent.
 */
package cn.valririo.www.otto;

/**
 * An account registered from a cloud page: its account and, when the page sends it, the password.
 */
public class RegisiterEvent {
    public String account;
    public String password;
}
