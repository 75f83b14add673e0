package listdata;

import com.priritor.business.models.BusinessCarouseImageBean;

import java.util.List;

/**
 * Answer of a community's carousel images.
 */
public interface CarouselCallback {

    void getCarouselSuccess(int requestId, List<BusinessCarouseImageBean> listData, String wlinkurl);
}
