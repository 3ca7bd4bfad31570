/*
 * Declares, as a Retrofit service, the backend HTTP endpoints the app uses for location and gender
 * masters, patient OTP login and registration, the consultation queue, prescriptions, family
 * members and the api/NDHM health ID calls. Retrofit generates the implementation at runtime. Each
 * method only builds a Call, and nothing reaches the network until the caller runs execute or
 * enqueue on it. The interface holds no state: the caller passes the authorization value on every
 * call that needs it, and the registered converter serializes the request bodies, whether
 * HashMaps, a Gson JsonObject or model objects.
 */
package in.zensanex.esanjeevaniopd.server;

import com.google.gson.JsonObject;

import in.zensanex.esanjeevaniopd.model.Consultation.InProcessResponseModel;
import in.zensanex.esanjeevaniopd.model.Consultation.PatientPrescriptionsReponseModel;
import in.zensanex.esanjeevaniopd.model.Consultation.SuperConsultationModel;
import in.zensanex.esanjeevaniopd.model.Consultation.SuperConsultationResponseModel;
import in.zensanex.esanjeevaniopd.model.FeedbackReponse;
import in.zensanex.esanjeevaniopd.model.ForgotPasswordResponse;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.Mandal.MandalSecretariatModel;
import in.zensanex.esanjeevaniopd.model.WaitingQueueModel;
import in.zensanex.esanjeevaniopd.model.blockListResponse.BlockListResponse;
import in.zensanex.esanjeevaniopd.model.checkDoctorLink.CheckDoctorLink;
import in.zensanex.esanjeevaniopd.model.cityListResponse.CityListResponse;
import in.zensanex.esanjeevaniopd.model.districtResponse.DistrictResponse;
import in.zensanex.esanjeevaniopd.model.doctorResponse.DoctorProfileResponse;
import in.zensanex.esanjeevaniopd.model.doctorResponse.OnlineActiveDoctorResponseModel;
import in.zensanex.esanjeevaniopd.model.doctorResponse.OnlineDoctorCountResponseModel;
import in.zensanex.esanjeevaniopd.model.genederResponse.GenederResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.AuthonConfirmResponseModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.CheckHealthIDLinkResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.CheckOTPForTransactionHealthIdLinkResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.CreateHealthIdResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.HealthIdPatientRegModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.LinkPHRRequestModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.OTPTransactionIdResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.OnAddCareContextResponseModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.PrescriptionbyPatientIdResponseModel;
import in.zensanex.esanjeevaniopd.model.instbystatespecialityResponse.InstitutionByStateSpecialityResponse;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.model.roasterdisplaydetails.DisplayRoasterDetails;
import in.zensanex.esanjeevaniopd.model.specialityReponse.SpecialityMasterResponse;
import in.zensanex.esanjeevaniopd.model.stateListResponse.StateListResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * A Call returned by any method here can run only once. A second execute or enqueue on the same
 * object throws IllegalStateException, so a retry needs clone().
 */
public interface WebServices {

  /**
   * The 0 is a fixed path segment, so this lookup takes no argument and sends no authorization
   * header.
   */
  @GET("api/PatientCommon/GetStateMaster/0")
  Call<StateListResponse> getStateMaster();

  @GET("api/PatientCommon/GetDistrictMaster/{id}")
  Call<DistrictResponse> getDistrictMaster(@Path("id") String districtId);

  @GET("api/PatientCommon/GetCityMaster/{id}")
  Call<CityListResponse> getCityMaster(@Path("id") String districtId);

  @GET("api/PatientCommon/GetBlockMasterByDistrict/{id}")
  Call<BlockListResponse> getDistrictBlockMaster(@Path("id") String districtId);


  /**
   * Because of the leading slash, Retrofit resolves this path against the host root and drops any
   * path part of the base URL. The paths without a leading slash are appended to the base URL
   * instead.
   */
  @GET("/api/PatientCommon/GetDisplayRoasterDetails")
  Call<DisplayRoasterDetails> getDisplayRoasterDetails();

  @GET("api/PatientCommon/GetGenderMaster")
  Call<GenederResponse> getGenderMaster();


  @GET("api/Auth/GetSpeciality/{id}")
  Call<SpecialityMasterResponse> getSpecialityMasterByStateIdCheckOPD(@Path("id") String stateId);

  /**
   * With encoded = false, Retrofit URL-encodes each key and value. A null key or value in the map
   * makes request building throw IllegalArgumentException, and the parameter order follows HashMap
   * iteration, which is not fixed.
   */
  @GET("api/Auth/GetInstitutionByStateSpeciality")
  Call<InstitutionByStateSpecialityResponse> getInstitutionByStateSpecialityCheckOPD(@QueryMap(encoded = false) HashMap<String, String> map);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/OPDPatientRequestRegistrationOTP")
  Call<ForgotPasswordResponse> opdPatientRequestRegistrationOTP(@Body HashMap<String, String> fields);
  /**
   * A HashMap<String, String> body sends every field as a JSON string. The registration calls
   * further down take Object values, which the converter can write by their runtime types, such as
   * numbers, booleans or nested maps.
   */
  @Headers("Content-Type: application/json")
  @POST("api/Auth/OPDRegistrationVerifyOTP")
  Call<PatientDataResponse> opdPatientRegistrationVerifyOTP(@Body HashMap<String, String> fields);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/PatientRequestOTP")
  Call<ForgotPasswordResponse> patientRequestOTP(@Body HashMap<String, String> fields);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/PatientVerifyOTP")
  Call<PatientDataResponse> patientRequestOTPVerify(@Body HashMap<String, String> fields);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/VerifyPatientLogin")
  Call<PatientDataResponse> verifyPatientLogin(@Body HashMap<String, String> fields);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/PatientRegistration")
  Call<ForgotPasswordResponse> patientRegistration(@Body HashMap<String, Object> fields);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/UpdatePatientRegistration")
  Call<ForgotPasswordResponse> updatePatientRegistration(@Body HashMap<String, Object> fields);

  @Headers("Content-Type: application/json")
  @POST("api/Auth/CancelRequestToken")
  Call<ForgotPasswordResponse> cancelRequestToken(@Body HashMap<String, String> fields);


  @Headers("Content-Type: application/json")
  @POST("api/Auth/CancelVerifyToken")
  Call<ForgotPasswordResponse> cancelVerifyToken(@Body HashMap<String, String> fields);

  /**
   * Retrofit sends the argument verbatim as the authorization header and adds no prefix. If the
   * argument is null, Retrofit leaves the header out of the request.
   */
  @GET("api/Patient/GetPatientQueue")
  Call<WaitingQueueModel> getPatientQueue(@Header("authorization") String authorization);


  /**
   * Uses the same WaitingQueueModel type as GetPatientQueue, so callers read both responses
   * through one model.
   */
  @GET("api/Patient/GetSelfQueueCount")
  Call<WaitingQueueModel> getPatientQueueWithUserStatus(@Header("authorization") String authorization);

  @GET("api/Patient/SelfBackToQueue/{id}")
  Call<GeneralResponse> selfBackToQueue(@Header("authorization") String authorization,@Path("id") String id);

  /**
   * Call<String> needs a converter on the Retrofit instance that can produce a String from the
   * response body. If none can, Retrofit throws IllegalArgumentException the first time this
   * method is invoked.
   */
  @GET("api/Home/CheckRealStatus/{id}")
  Call<String> checkRealStatus(@Header("authorization") String authorization,@Path("id") String id);

  @GET("api/Home/CheckPatientRealStatus/{id}")
  Call<String> checkPatientRealStatus(@Header("authorization") String authorization,@Path("id") String id);

  @GET("api/Patient/PatientLogout")
  Call<GeneralResponse> patientLogout(@Header("authorization") String authorization);


  @GET("api/Patient/GetActiveDoctor")
  Call<OnlineActiveDoctorResponseModel> getActiveDoctor(@Header("authorization") String authorization);

  @GET("api/Patient/GetMemberProfile/{id}")
  Call<DoctorProfileResponse> getDoctorProfile(@Header("authorization") String authorization,@Path("id") String id);


  /**
   * This path starts with a slash, so it resolves from the host root. It returns the same
   * CheckDoctorLink type as checkLinkDoctor, which looks the link up with a GET by consultation
   * id.
   */
  @Headers("Content-Type: application/json")
  @POST("/api/Patient/CheckConsultationSession")
  Call<CheckDoctorLink> checkConsultationSession(@Header("authorization") String authorization,@Body HashMap<String, Object> fields);


  /**
   * The body is a Gson JsonObject that the caller builds, so its fields go out exactly as
   * assembled, with no model class in between.
   */
  @Headers("Content-Type: application/json")
  @POST("api/Patient/PatientImageUpload")
  Call<GeneralResponse> patientImageUpload(@Header("authorization") String authorization, @Body JsonObject jsonObject);

  @Headers("Content-Type: application/json")
  @POST("/api/PatientCommon/UpdateUserProfile")
  Call<GeneralResponse> updateUserProfile(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);

  /**
   * Shares its action name with the next method but posts under api/Patient and reads a
   * GeneralResponse. The next method posts under api/PatientCommon and reads a FeedbackReponse.
   */
  @Headers("Content-Type: application/json")
  @POST("api/Patient/SaveConsultationFeedBack")
  Call<GeneralResponse> saveConsultationFeedBack(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);

  @Headers("Content-Type: application/json")
  @POST("api/PatientCommon/SaveConsultationFeedBack")
  Call<FeedbackReponse> saveConsultationFeedBackViewPrescription(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);


  /**
   * Unlike most POSTs here, this body is the typed SuperConsultationModel, so the JSON field names
   * come from that class as the converter maps it.
   */
  @Headers("Content-Type: application/json")
  @POST("api/Patient/InProcessConsultation")
  Call<InProcessResponseModel> inProcessConsultation(@Header("authorization") String authorization, @Body SuperConsultationModel fields);


  @GET("api/Patient/GetPatientConsultation/{id}")
  Call<SuperConsultationResponseModel> getPatientConsultation(@Header("authorization") String authorization,@Path("id") String id);

  /**
   * This variant sends no authorization header. It needs only the consultation id, whereas the
   * api/Patient version above also requires the header.
   */
  @GET("api/PatientCommon/GetPatientConsultation/{id}")
  Call<SuperConsultationResponseModel> getPatientConsultationOuter(@Path("id") String consultationId);

  @GET("api/PatientCommon/GetPatientPrescriptions")
  Call<PatientPrescriptionsReponseModel> getPatientPrescriptions(@Header("authorization") String authorization);



  @Headers("Content-Type: application/json")
  @POST("api/PatientCommon/DownloadPrescription")
  Call<GeneralResponse> downloadPrescription(@Header("authorization") String authorization, @Body HashMap<String, String> fields);

  /**
   * Open counterpart of downloadPrescription. It is a GET with the consultation id in the path and
   * no header or body, and it reads the same GeneralResponse type.
   */
  @GET("api/PatientCommon/DownloadOpenPrescription/{id}")
  Call<GeneralResponse> downloadPrescriptionOuter(@Path("id") String consultationId);


  /**
   * Returns the same SuperConsultationResponseModel as the consultation lookups, so a preview and
   * a stored consultation share one parsing path.
   */
  @Headers("Content-Type: application/json")
  @POST("api/PatientCommon/PreviewPrescription")
  Call<SuperConsultationResponseModel> previewPrescription(@Header("authorization") String authorization, @Body HashMap<String, String> fields);


  @GET("api/PatientCommon/GetFamilyMembers")
  Call<PatientDataResponse> getFamilyMembers(@Header("authorization") String authorization);

  @GET("api/PatientCommon/GetFamilyMemberById/{id}")
  Call<PatientDataResponse> getFamilyMemberById(@Header("authorization") String authorization,@Path("id") String familyId);

  @GET("/api/PatientCommon/GetPatientProfile")
  @Headers("Content-Type: application/json")
  Call<PatientDataResponse> getPrimaryUserProfile(@Header("authorization") String authorization);

  @Headers("Content-Type: application/json")
  @POST("api/PatientCommon/CreateUserFamilyMember")
  Call<GeneralResponse> createUserFamilyMember(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);

  /**
   * The create call above uses a path relative to the base URL, while this update path starts with
   * a slash and resolves from the host root.
   */
  @Headers("Content-Type: application/json")
  @POST("/api/PatientCommon/UpdateUserFamilyMember")
  Call<GeneralResponse> updateUserFamilyMember(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);


  /**
   * Looks up a patient from fields in the body and sends no authorization header.
   */
  @Headers("Content-Type: application/json")
  @POST("api/Auth/GetPatientByMobile")
  Call<GeneralResponse> getPatientByMobile( @Body HashMap<String, String> fields);



  /**
   * Uses the same endpoint name, query-map handling and response type as
   * getInstitutionByStateSpecialityCheckOPD, but under api/PatientCommon instead of api/Auth.
   */
  @GET("api/PatientCommon/GetInstitutionByStateSpeciality")
  Call<InstitutionByStateSpecialityResponse> checkStateOPDTimeInstitution(@QueryMap(encoded = false) HashMap<String, String> map);


  /**
   * The mandal and secretariat lookups share MandalSecretariatModel as their response type. Both
   * pass their filters as URL-encoded query parameters.
   */
  @GET("api/PatientCommon/GetMandalMaster")
  Call<MandalSecretariatModel> getMandalMaster(@QueryMap(encoded = false) HashMap<String, String> map);

  @GET("api/PatientCommon/GetSecretariatMaster")
  Call<MandalSecretariatModel> getSecretariatMaster(@QueryMap(encoded = false) HashMap<String, String> map);

  @GET("api/Patient/GetOnlineDoctors")
  Call<OnlineDoctorCountResponseModel> getOnlineDoctors(@Header("authorization") String authorization);


///////////////////////////// NDHM API /////////////////////////////////////////////////////////////////////////

  @Headers("Content-Type: application/json")
  @POST("api/NDHM/CreateHealthID")
  Call<CreateHealthIdResponse> createHealthId(@Header("authorization") String authorization, @Body HealthIdPatientRegModel fields);

  /**
   * Every api/NDHM method in this interface takes the authorization header as its first argument.
   */
  @Headers("Content-Type: application/json")
  @POST("api/NDHM/SaveHealthId")
  Call<CheckHealthIDLinkResponse> saveHealthId(@Header("authorization") String authorization, @Body HashMap<String, String> fields);


  @Headers("Content-Type: application/json")
  @POST("api/NDHM/VerifyOTPForHealthID")
  Call<OTPTransactionIdResponse> verifyOTPForHealthID(@Header("authorization") String authorization, @Body HashMap<String, String> fields);


  /**
   * The OTP generation and verification calls here return either OTPTransactionIdResponse or
   * GeneralResponse. The Object-valued map lets their bodies carry non-string fields.
   */
  @Headers("Content-Type: application/json")
  @POST("api/NDHM/GenerateOTPforMobileByAadhar")
  Call<OTPTransactionIdResponse> generateOTPforMobileByAadhar(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);



  @Headers("Content-Type: application/json")
  @POST("api/NDHM/VerifyOTPforMobileByAadhar")
  Call<GeneralResponse> verifyOTPforMobileByAadhar(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);

  @Headers("Content-Type: application/json")
  @POST("api/NDHM/GenerateOTPForHealthIdByAadhar")
  Call<OTPTransactionIdResponse> generateOTPForHealthIdByAadhar(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);

  @Headers("Content-Type: application/json")
  @POST("api/NDHM/CreateHealthIdByAadhar")
  Call<GeneralResponse> createHealthIdByAadhar(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);



  @POST("api/NDHM/GenerateOTPForHealthID")
  Call<OTPTransactionIdResponse> generateOTPForHealthID(@Header("authorization") String authorization, @Body HashMap<String, String> fields);

  @POST("api/NDHM/ResendOTPForHealthID")
  Call<GeneralResponse> resendOTPForHealthID(@Header("authorization") String authorization, @Body HashMap<String, String> fields);



  @Headers("Content-Type: application/json")
  @POST("api/NDHM/VerifyOTPForHealthIdByAadhar")
  Call<OTPTransactionIdResponse> verifyOTPForHealthIdByAadhar(@Header("authorization") String authorization, @Body HashMap<String, String> fields);

  @Headers("Content-Type: application/json")
  @POST("api/NDHM/GetPrescriptionbyPatientId")
  Call<PrescriptionbyPatientIdResponseModel> getPrescriptionbyPatientId(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);


  @Headers("Content-Type: application/json")
  @POST("api/NDHM/CheckAuthonInitResponse")
  Call<CheckOTPForTransactionHealthIdLinkResponse> checkAuthonInitResponse(@Header("authorization") String authorization, @Body HashMap<String, String> fields);



  /**
   * Posts the same LinkPHRRequestModel type as linkPHR below, but reads an
   * OnAddCareContextResponseModel.
   */
  @Headers("Content-Type: application/json")
  @POST("api/NDHM/CheckOnAddCareContextService")
  Call<OnAddCareContextResponseModel> checkOnAddCareContextService(@Header("authorization") String authorization, @Body LinkPHRRequestModel fields);

  @Headers("Content-Type: application/json")
  @POST("api/NDHM/CheckAuthonConfirmResponse")
  Call<AuthonConfirmResponseModel> checkAuthonConfirmResponse(@Header("authorization") String authorization,@Body HashMap<String, String> fields);




  @Headers("Content-Type: application/json")
  @POST("api/NDHM/LinkPHR")
  Call<CheckHealthIDLinkResponse> linkPHR(@Header("authorization") String authorization, @Body LinkPHRRequestModel fields);

  /**
   * Retrofit sends this path exactly as written, including the lowercase first letter of
   * existsByHealthId.
   */
  @Headers("Content-Type: application/json")
  @POST("api/NDHM/existsByHealthId")
  Call<GeneralResponse> checkExistsByHealthId(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);


  @Headers("Content-Type: application/json")
  @POST("api/NDHM/SubmitOTP")
  Call<CheckHealthIDLinkResponse> submitOTP(@Header("authorization") String authorization, @Body HashMap<String, Object> fields);

  /**
   * Although this endpoint is under api/PatientCommon, it returns ForgotPasswordResponse, the same
   * type the OTP request calls under api/Auth return.
   */
  @Headers("Content-Type: application/json")
  @POST("api/PatientCommon/CheckAvailabiltySecondaryNumberAndSendOTP")
  Call<ForgotPasswordResponse> checkAvailabiltySecondaryNumberAndSendOTP(@Header("authorization") String authorization, @Body HashMap<String, String> fields);



  /**
   * The consultation id goes into the path segment. The response type matches
   * checkConsultationSession, which instead posts a map body.
   */
  @GET("api/Patient/CheckLinkDoctor/{id}")
  Call<CheckDoctorLink> checkLinkDoctor(@Header("authorization") String authorization, @Path("id") String consultationId);

  /**
   * Sends no authorization header. Its filters travel as URL-encoded query parameters, and a null
   * key or value in the map makes request building fail.
   */
  @GET("api/Auth/GetFamilyMembersList")
  Call<PatientDataResponse> GetFamilyMembersList( @QueryMap(encoded = false) HashMap<String, String> map);

  /**
   * Authenticated api/NDHM counterpart of the list call above. It returns the same
   * PatientDataResponse type and sends no query parameters.
   */
  @GET("api/NDHM/GetFamilyMembersHealthIdStatus")
  Call<PatientDataResponse> GetFamilyMembersListHealthIdStatus(@Header("authorization") String authorization);
}
