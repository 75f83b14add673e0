// Replacement for a bean of the IM/push SDK's local store (the maker's own SDK, not served).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** A service account in the message list: by2 "0" takes no replies, by3 other than "0" is muted. */
public class ServiceMessageRecent implements Serializable {
    private long service_id;
    private Long cate_id = 0L;
    private String service_name;
    private String service_avatar;
    private String by2;
    private String by3;

    public long getService_id() { return service_id; }
    public void setService_id(long service_id) { this.service_id = service_id; }
    public Long getCate_id() { return cate_id; }
    public String getService_name() { return service_name; }
    public void setService_name(String service_name) { this.service_name = service_name; }
    public String getService_avatar() { return service_avatar; }
    public String getBy2() { return by2; }
    public String getBy3() { return by3; }
}
