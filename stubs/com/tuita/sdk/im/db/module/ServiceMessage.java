// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A service account's message: detail type 1 carries images, 2 carries child articles (in exra). */
public class ServiceMessage implements Serializable {
    private String uuid;
    private Integer detail_type;
    private String exra;
    private String image_url;
    private List<ServiceMessageChild> childs = new ArrayList<ServiceMessageChild>();
    private List<String> imageUrls = new ArrayList<String>();

    public String getUuid() { return uuid; }
    public Integer getDetail_type() { return detail_type; }
    public String getExra() { return exra; }
    public String getImage_url() { return image_url; }

    public void appendmServiceMessageChilds(List<ServiceMessageChild> list) {
        if (list != null) childs.addAll(list);
    }

    public void appendImageUrls(List<String> list) {
        if (list != null) imageUrls.addAll(list);
    }
}
