package com.atlassian.confluence.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Confluence's action base class: the result of running an action and the errors its page shows.
 */
public class ConfluenceActionSupport {

    public static final String SUCCESS = "success";

    private final List<String> actionErrors = new ArrayList<>();

    public String execute() throws Exception {
        return SUCCESS;
    }

    public void addActionError(String message) {
        actionErrors.add(message);
    }

    public List<String> getActionErrors() {
        return actionErrors;
    }
}
