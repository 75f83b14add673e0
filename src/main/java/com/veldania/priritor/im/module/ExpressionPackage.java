/*
 * Holds one package parsed from package.json; the loader fills in its id from the folder name.
 */
package com.veldania.priritor.im.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A downloaded expression package: its id and expressions. */
public class ExpressionPackage implements Serializable {
    private String packageId;
    /**
     * Starts as an empty list, so JSON without this key reads as empty, not null.
     */
    private List<ExpressionBean> expressions = new ArrayList<ExpressionBean>();

    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public List<ExpressionBean> getExpressions() { return expressions; }
}
