/*
 * Keeps the user's name and phone in a nested Person, so callers go through getPerson, which is
 * null when the person key is missing.
 */
package com.priritor.business.models;

/**
 * The user's own business information.
 */
public class BusinessMineInfoBean {

    private Person person;

    public Person getPerson() {
        return person;
    }

    public static class Person {

        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
