/*
 * The shared part of server responses: a login status block and paging links, with accessors that
 * tolerate a missing block.
 */
package com.garrinix.model.server;

public class BaseResponse {

    public LoginInfo login;
    public ApiPagination ui;

    /**
     * Returns null when the response has no ui block, so callers must treat null as "no next
     * page".
     */
    public String getNextPage() {
        return ui == null ? null : ui.getPagingForward();
    }

    public String getPreviousPage() {
        return ui == null ? null : ui.getPagingBack();
    }

    /**
     * True only when a login block exists and its type equals "error" ignoring case. A present
     * block must have a non-null type, or this throws.
     */
    public boolean hasLoginError() {
        return login != null && login.getType().equalsIgnoreCase("error");
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing BaseResponse.
     */
    public class LoginInfo {
        public String type;
        public String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    public class ApiPagination {
        public String type;
        public String pagingForward;
        public String pagingBack;

        public String getPagingBack() {
            return pagingBack;
        }

        public String getPagingForward() {
            return pagingForward;
        }

        @Override
        public String toString() {
            return String.format("pagingForward:[%s]", pagingForward);
        }
    }
}
