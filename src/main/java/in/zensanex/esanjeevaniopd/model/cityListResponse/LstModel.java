/*
 * One city, with its numeric id and its display name; each is null when its key is absent.
 */
package in.zensanex.esanjeevaniopd.model.cityListResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One city entry in CityListResponse.lstModel.
 */
public class LstModel {
    @SerializedName("cityId")
    @Expose
    public Integer cityId;
    @SerializedName("cityName")
    @Expose
    public String cityName;

    public LstModel() {
    }
}
