/*
 * Bridges Unity calls to the customer support view. Five getters hand Unity the CustomerSupport
 * view constants. A setter turns a JSON string into a CustomerSupportViewConfiguration and
 * installs it with CustomerSupport.setViewConfiguration. Another method builds a configuration
 * from the Builder alone and returns it as JSON text. Parsing reads keys one by one into locals
 * that start with fixed fallback values, so a partly valid string still yields a complete
 * configuration.
 */
package com.zalvovan.unity;

import com.zalvovan.Log;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.CustomerSupportViewConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 고객센터 for Unity
 */
public class NMGCustomerSupportUnity {
    public static final String VERSION = "1.2.0.4000.1";
    private static final String TAG = NMGCustomerSupportUnity.class.getSimpleName();

    /**
     * 홈(메인) view
     * @return 결과값
     */
    public static int nmg_cs_get_home() {
        // Each of these getters returns the matching CustomerSupport constant unchanged, so Unity
        // reads the view ids from Java at run time.
        return CustomerSupport.HOME;
    }

    /**
     * FAQ view
     * @return 결과값
     */
    public static int nmg_cs_get_faq() {
        return CustomerSupport.FAQ;
    }

    /**
     * 1:1문의 view
     * @return 결과값
     */
    public static int nmg_cs_get_inquiry() {
        return CustomerSupport.INQUIRY;
    }

    /**
     * 이용안내 view
     * @return 결과값
     */
    public static int nmg_cs_get_guide() {
        return CustomerSupport.GUIDE;
    }

    /**
     * 1:1문의내역 view
     * @return 결과값
     */
    public static int nmg_cs_get_inquiryHistory() {
        return CustomerSupport.INQUIRY_HISTORY;
    }

    /**
     * 고객센터 view configuration 설정<br/>
     * JSON 파싱에 실패하면 그 시점까지 읽은 값과 기본값으로 설정함.
     * @param configuration CustomerSupportViewConfiguration의 데이터값들이 있는 JSONString 값<br/>
     */
    public static void nmg_cs_setViewConfiguration(String configuration) {
        Log.i(TAG, "nmg_cs_setViewConfiguration  (configuration: " + configuration + ")");
        // These starting values are the fallbacks. Every key not reached before a JSONException
        // keeps the value set here, and these values need not match the Builder defaults that
        // nmg_cs_getDefaultValue returns.
        boolean useTitleBar = true;
        boolean useDetailTitleBar = true;
        String strokeColor = "#FFCC00";
        boolean useDim = false;
        boolean useFloatingBackButton = true;
        boolean useControllerBar = false;
        // The controller bar object is created up front and filled by setters. If parsing stops
        // partway through its keys, the flags already set remain and the rest keep that object's
        // own defaults.
        CustomerSupportViewConfiguration.ControllerBarConfiguration controllerBarConfiguration = new CustomerSupportViewConfiguration.ControllerBarConfiguration();
        boolean useRotation = true;
        boolean useProgressBar = true;
        boolean useNotShowToday = false;
        boolean useLocalData = false;
        CustomerSupportViewConfiguration.ImmersiveMode useImmersiveSticky = CustomerSupportViewConfiguration.ImmersiveMode.NONE;

        try {
            // A null string is parsed as an empty object, so the first getBoolean throws and every
            // setting keeps its fallback.
            JSONObject jsonObject = new JSONObject(configuration == null ? "{}" : configuration);
            // The get methods throw JSONException on a missing key or a value they cannot convert,
            // which skips every later read, so the order of these lines decides which values
            // survive. Example: if "useDim" is absent, useTitleBar, useDetailTitleBar and
            // strokeColor take the JSON values, while useDim and everything after it stay at their
            // fallbacks.
            useTitleBar = jsonObject.getBoolean("useTitleBar");
            useDetailTitleBar = jsonObject.getBoolean("useDetailTitleBar");
            strokeColor = jsonObject.getString("strokeColor");
            useDim = jsonObject.getBoolean("useDim");
            useFloatingBackButton = jsonObject.getBoolean("useFloatingBackButton");
            useControllerBar = jsonObject.getBoolean("useControllerBar");
            JSONObject controllerBarJson = jsonObject.getJSONObject("controllerBarConfiguration");
            controllerBarConfiguration.setUseBack(controllerBarJson.getBoolean("useBack"));
            controllerBarConfiguration.setUseForward(controllerBarJson.getBoolean("useForward"));
            controllerBarConfiguration.setUseRefresh(controllerBarJson.getBoolean("useRefresh"));
            controllerBarConfiguration.setUseBrowser(controllerBarJson.getBoolean("useBrowser"));
            controllerBarConfiguration.setUseShare(controllerBarJson.getBoolean("useShare"));
            useRotation = jsonObject.getBoolean("useRotation");
            useProgressBar = jsonObject.getBoolean("useProgressBar");
            useNotShowToday = jsonObject.getBoolean("useNotShowToday");
            useLocalData = jsonObject.getBoolean("useLocalData");
            // The integer code goes through getImmersiveMode, so an unknown number becomes NONE
            // instead of raising an error.
            useImmersiveSticky = getImmersiveMode(jsonObject.getInt("useImmersiveSticky"));
        } catch (JSONException e) {
            // The exception is only printed, and the method goes on to build and install a
            // configuration from whatever was read.
            e.printStackTrace();
        }

        CustomerSupportViewConfiguration viewConfiguration = new CustomerSupportViewConfiguration.Builder()
                .setUseTitleBar(useTitleBar)
                .setUseDetailTitleBar(useDetailTitleBar)
                .setStrokeColor(strokeColor)
                .setUseDim(useDim)
                .setUseFloatingBackButton(useFloatingBackButton)
                .setUseControllerBar(useControllerBar)
                .setControllerBarConfiguration(controllerBarConfiguration)
                .setUseRotation(useRotation)
                .setUseProgressBar(useProgressBar)
                .setUseNotShowToday(useNotShowToday)
                .setUseLocalData(useLocalData)
                .setUseImmersiveSticky(useImmersiveSticky)
                .build();
        CustomerSupport.setViewConfiguration(viewConfiguration);
    }

    /**
     * 고객센터 viewConfiguration 기본값 가져오기<br/>
     * 기본값으로 생성된 CustomerSupportViewConfiguration을 toJSONObject().toString()으로 변환해서 반환
     * @return 결과 값
     */
    public static String nmg_cs_getDefaultValue() {
        CustomerSupportViewConfiguration viewConfiguration = new CustomerSupportViewConfiguration.Builder().build();
        String result = viewConfiguration.toJSONObject().toString();
        Log.i(TAG, "nmg_cs_getDefaultValue  (configuration: " + result+ ")");

        return result;
    }

    /**
     * Maps Unity's integer code: 1 gives USE and 2 gives NOT_USE. Any other value, for example 0
     * or 3, matches no case and keeps NONE.
     */
    private static CustomerSupportViewConfiguration.ImmersiveMode getImmersiveMode(int value) {
        CustomerSupportViewConfiguration.ImmersiveMode result = CustomerSupportViewConfiguration.ImmersiveMode.NONE;

        switch (value) {
            case 1:
                result = CustomerSupportViewConfiguration.ImmersiveMode.USE;
                break;
            case 2:
                result = CustomerSupportViewConfiguration.ImmersiveMode.NOT_USE;
                break;
        }

        return result;
    }
}
