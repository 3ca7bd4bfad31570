/*
 * Gson decodes a district's city list into these public fields, which have no accessors, so
 * callers read them directly; any key missing from the JSON leaves its field null.
 */
package in.zensanex.esanjeevaniopd.model.cityListResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetCityMaster/{districtId}: the cities of one district in lstModel.
 */
public class CityListResponse {
    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("model")
    @Expose
    public Object model;
    /**
     * Null, not an empty list, when the reply has no lstModel key.
     */
    @SerializedName("lstModel")
    @Expose
    public List<LstModel> lstModel;
    @SerializedName("requestCode")
    @Expose
    public Integer requestCode;
    @SerializedName("token")
    @Expose
    public Object token;

    public CityListResponse() {
    }
}
