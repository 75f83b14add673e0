package listdata;

import com.priritor.business.models.BusinessValueListBean;
import com.veldania.priritor.circle.model.CommunityItemData;

import java.util.List;

/**
 * Answers of a community's list data, by request id.
 */
public interface ListDataCallback {

    void getListDataSuccess(int requestId, BusinessValueListBean data);

    void getListDataSuccess(int requestId, List<CommunityItemData> listData);

    void onRequestFailed(int requestId);
}
