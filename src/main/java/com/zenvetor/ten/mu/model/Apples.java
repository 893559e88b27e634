/*
 * Wraps a list of Apple objects in a response field, null until set.
 */
package com.zenvetor.ten.mu.model;

import java.util.List;

public class Apples {
    public List<Apple> response;

    public List<Apple> getResponse() {
        return response;
    }

    public void setResponse(List<Apple> response) {
        this.response = response;
    }
}
