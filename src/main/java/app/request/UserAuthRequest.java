package app.request;

import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import http.BaseRequest;
import http.HttpResponseListener;

/**
 * 用户认证Request
 */
public final class UserAuthRequest extends BaseRequest {

    public String url =  getUserApiHost() + "userapi/userAuth";

    public UserAuthRequest(int method, HttpResponseListener listener) {
        super(50023, listener);
    }



    @Override
    public String getUrl() {
        return url  ;
    }

    /**
     * 认证车辆信息
     * @param drving_license 驾驶证
     * @param car_number    车牌
     * @param car_type 车型
     * @param car_long 车长
     * @param car_load 车辆载重
     * @param car_brand 车辆品牌
     */


   public void setCarInfo(String drving_license,String car_number,String car_type,String car_long,String car_load
           ,String car_brand){
       // Switches this instance to the car-adding endpoint. Call it before the request is sent.
       // The change is not undone if setUserAuthInfo is called afterwards.
       url =  getUserApiHost() + "userapi/doUserCarAdd";
       // Adds user_id and user_name before the car fields.
       addCurrentUser();
       addParam("drving_license",drving_license);
       addParam("car_number",car_number);
       addParam("car_type",car_type);
       addParam("car_long",car_long);
       addParam("car_load",car_load);
       addParam("car_brand",car_brand);
   }



    /**
     * @param user_role      认证角色
     * @param user_type      认证类型
     * @param card_photo     证件照片
     * @param realname       真实姓名
     * @param card_number    身份证号
     * @param bussiness_image 营业执照
     * @param company_name   公司名称
     * @param company_address 公司地址
     * @param drving_license 驾驶证
     * @param car_number    车牌
     * @param car_type 车型
     * @param car_long 车长
     * @param car_load 车载重
     * @param car_brand 车辆品牌
     */
    public void setUserAuthInfo(String user_role,String user_type,String card_photo,String realname,String card_number
            ,String bussiness_image,String company_name,String company_address,String drving_license,String car_number,
                                String car_type,String car_long,String car_load,String car_brand) {
        // The endpoint stays userapi/userAuth unless setCarInfo was called on this same instance.
        addCurrentUser();
        addParam("user_role", user_role);
        addParam("user_type", user_type);
        addParam("card_photo", card_photo);
        addParam("realname", realname);
        addParam("card_number", card_number);
        addParam("bussiness_image", bussiness_image);
        addParam("company_name", company_name);
        addParam("company_address", company_address);
        addParam("drving_license",drving_license);
        addParam("car_number",car_number);
        addParam("car_type",car_type);
        addParam("car_long",car_long);
        addParam("car_load",car_load);
        addParam("car_brand",car_brand);
    }

    /**
     * 添加当前用户的信息
     */
    public void addCurrentUser() {
        // Requires a logged-in user; a null user throws NullPointerException here.
        User user = UserManager.getInstance().getUser();
        // Concatenating with "" turns the id into text, for example 42 becomes "42".
        addParam("user_id", "" + user.userId());
        addParam("user_name", user.userName());
    }


    @Override
    public int getMethod() {
        return GET;
    }

}
