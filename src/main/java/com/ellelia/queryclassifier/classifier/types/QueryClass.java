/*
 * The two labels that training queries are grouped under.
 */
package com.ellelia.queryclassifier.classifier.types;

public enum QueryClass {
    BUSINESS,
    PERSONAL;
}
