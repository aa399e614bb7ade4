package com.galvovex.product.home.bean;

/**
 * Event posted after the server answered a logout.
 */
public class OutLoginBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
