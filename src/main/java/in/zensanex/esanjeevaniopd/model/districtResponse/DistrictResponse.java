/*
 * Gson decodes a state's district list into these public fields, which have no accessors, so
 * callers read them directly; any key missing from the JSON leaves its field null.
 */
package in.zensanex.esanjeevaniopd.model.districtResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetDistrictMaster/{stateId}: the districts of one state in lstModel.
 */
public class DistrictResponse {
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

    public DistrictResponse() {
    }
}
