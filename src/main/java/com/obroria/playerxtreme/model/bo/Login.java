/*
 * Holds credentials and a server URI for a network login, defaulting to user "guest" with an empty
 * password, and splits a "domain;user" name into its parts on demand. Of the constructors, only
 * the NetworkFav one marks the credentials as user supplied.
 */
package com.obroria.playerxtreme.model.bo;

public class Login {

    private String userName = "guest";
    private String password = "";
    private String serverURI = "";

    /**
     * Starts false and changes only through its setter.
     */
    private boolean isLoginAuthenticated = false;
    private boolean userSuppliedCredential = false;


    public Login() {
    }

    public Login(NetworkFav networkFav) {
        setUserName(networkFav.getServerUserName());
        setPassword(networkFav.getServerPassword());
        setServerURI(networkFav.getServerURI());
        setUserSuppliedCredential(true);
    }

    /**
     * Leaves userSuppliedCredential false, unlike the constructor that copies a NetworkFav's
     * stored credentials.
     */
    public Login(String uri, String userName, String password) {
        setUserName(userName);
        setPassword(password);
        setServerURI(uri);
    }

    // user name may be given as "domain;user"
    public String getDomainName() {
        String temp = null;
        if (userName != null && !userName.isEmpty() && userName.contains(";")) {
            // For "corp;alice" this gives "corp"; for ";alice" it gives an empty string, because
            // split keeps a leading empty part; with no ';' the method returns null.
            temp = userName.split(";")[0];
        }
        return temp;
    }

    /**
     * For "corp;alice" this returns "alice"; for "corp;" it returns "", as split keeps the
     * empty part.
     */
    public String getUsernameWithoutDomain() {
        String temp = userName;
        if (userName != null && !userName.isEmpty() && userName.contains(";")) {
            // Only the second part is taken, so "a;b;c" gives "b".
            temp = userName.split(";", -1)[1];
        }
        return temp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLoginAuthenticated() {
        return isLoginAuthenticated;
    }

    public void setLoginAuthenticated(boolean loginAuthenticated) {
        isLoginAuthenticated = loginAuthenticated;
    }

    public boolean isUserSuppliedCredential() {
        return userSuppliedCredential;
    }

    public void setUserSuppliedCredential(boolean userSuppliedCredential) {
        this.userSuppliedCredential = userSuppliedCredential;
    }

    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }
}
