/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, and RetrofitClient.getRetrofit()
 * supplies the instance whose base URL every relative path here resolves against. Each method
 * returns a Call that sends nothing until it is executed or enqueued. Gson then maps the JSON
 * reply onto one model object or an ArrayList of them. Values travel either in the URL query
 * (@Query) or in a form-encoded body (@Field), and Retrofit rejects a method that uses @Field
 * without @FormUrlEncoded when that method is first called.
 */
package com.belnorex.apps.quraadz.api;

import com.belnorex.apps.quraadz.model.Brand;
import com.belnorex.apps.quraadz.model.Candidate;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.model.CandidatureDetail;
import com.belnorex.apps.quraadz.model.Category;
import com.belnorex.apps.quraadz.model.Countdown;
import com.belnorex.apps.quraadz.model.Evaluation;
import com.belnorex.apps.quraadz.model.Faq;
import com.belnorex.apps.quraadz.model.Gallery;
import com.belnorex.apps.quraadz.model.GalleryImage;
import com.belnorex.apps.quraadz.model.Jury;
import com.belnorex.apps.quraadz.model.Level;
import com.belnorex.apps.quraadz.model.News;
import com.belnorex.apps.quraadz.model.Page;
import com.belnorex.apps.quraadz.model.Question;
import com.belnorex.apps.quraadz.model.Quiz;
import com.belnorex.apps.quraadz.model.QuizAnswer;
import com.belnorex.apps.quraadz.model.QuizContent;
import com.belnorex.apps.quraadz.model.Recitation;
import com.belnorex.apps.quraadz.model.Referral;
import com.belnorex.apps.quraadz.model.Settings;
import com.belnorex.apps.quraadz.model.StatusMessage;
import com.belnorex.apps.quraadz.model.Topic;
import com.belnorex.apps.quraadz.model.Vote;
import com.belnorex.apps.quraadz.model.Winner;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

  /**
   * The email goes in the URL query and the password goes in the form body. The reply decodes into
   * Candidate, whose message field takes the server's message_add text.
   */
  @FormUrlEncoded
  @POST("login_candidat.php")
  Call<Candidate> loginCandidat(
      @Query("email") String email,
      @Field("password") String password
  );

  /**
   * Uses the same split as loginCandidat, but the reply decodes into Jury.
   */
  @FormUrlEncoded
  @POST("login_jury.php")
  Call<Jury> loginJury(
      @Query("email") String email,
      @Field("password") String password
  );

  /**
   * Only the password goes in the form body, and every other registration value, including the
   * four ints, is appended to the URL query. Callers pass arguments by position, so swapping two
   * parameters of the same type here, such as gender and email, still compiles but sends each
   * value under the wrong key.
   */
  @FormUrlEncoded
  @POST("addCandidat.php")
  Call<Candidate> registerCandidat(

      @Query("first_name") String first_name,
      @Query("last_name") String last_name,
      @Query("gender") String gender,
      @Query("date_naissance") String date_naissance,
      @Query("email") String email,
      @Query("phone") String phone,
      @Field("password") String password,
      @Query("job") String job,
      @Query("willaya") String willaya,
      @Query("commune") String commune,
      @Query("mi9dar") int mi9dar,
      @Query("ijaza") int ijaza,
      @Query("categorie_id") int categorie_id,
      @Query("far3_id") int far3_id,
      @Query("madrassa") String madrassa
  );

  @GET("getLastNews.php")
  Call<ArrayList<News>> getLatestNews(
      @Query("limit") int limit
  );

  @GET("getLevels.php")
  Call<ArrayList<Level>> getLevels();


  @GET("getPages.php")
  Call<ArrayList<Page>> getPages();

  /**
   * Decodes into the same Page model as getPages; only the endpoint path differs.
   */
  @GET("getActor.php")
  Call<ArrayList<Page>> getActors();

  /**
   * Sends id_candidateur in the form body and returns the outcome as StatusMessage text.
   */
  @FormUrlEncoded
  @POST("favorite_candidateur.php")
  Call<StatusMessage> favoriteCandidature(@Field("id_candidateur") int idCandidateur);

  @POST("getCandidateurA.php")
  Call<ArrayList<CandidatureDetail>> getPagedCandidatures(
      @Query("level") int level,
      @Query("limit") int limit,
      @Query("offset") int offset
  );

  /**
   * Takes the same parameters and returns the same reply type as getPagedCandidatures; only the
   * endpoint path differs.
   */
  @POST("getCandidateurZ.php")
  Call<ArrayList<CandidatureDetail>> getPagedCandidaturesZ(
      @Query("level") int level,
      @Query("limit") int limit,
      @Query("offset") int offset
  );

  @GET("getWinners.php")
  Call<ArrayList<Winner>> getWinners();


  @GET("getCountDown.php")
  Call<ArrayList<Countdown>> getCountdowns();

  @GET("getTilawat.php")
  Call<ArrayList<Recitation>> getRecitations();

  @GET("getFaq.php")
  Call<ArrayList<Faq>> getFaqs();


  @GET("getCategories.php")
  Call<ArrayList<Category>> getCategories();


  @GET("getBrands.php")
  Call<ArrayList<Brand>> getBrands();

  @GET("getGalleries.php")
  Call<ArrayList<Gallery>> getGalleries();


  /**
   * A POST with no parameters at all, so the request is just the path. The reply uses the same
   * GalleryImage model as getPartnerImages.
   */
  @POST("getAllImages.php")
  Call<ArrayList<GalleryImage>> getAllImages();


  @GET("getPartnerImages.php")
  Call<ArrayList<GalleryImage>> getPartnerImages();


  @GET("getMawadi3.php")
  Call<ArrayList<Topic>> getTopics();

  /**
   * The query key is candidat_id even though the Java parameter is named candidate_id; only the
   * annotation value reaches the server.
   */
  @GET("getMawadi33.php")
  Call<ArrayList<Topic>> getTopicsByCandidate(@Query("candidat_id") int candidate_id);

  /**
   * getCoins and addCoins both use GET with id_candidat in the query, and both reply with
   * StatusMessage, so only the path distinguishes reading from adding.
   */
  @GET("getCoins.php")
  Call<StatusMessage> getCoins(@Query("id_candidat") int idCandidat);

  @GET("addCoins.php")
  Call<StatusMessage> addCoins(@Query("id_candidat") int idCandidat);

  @GET("getQuiz.php")
  Call<ArrayList<Quiz>> getQuizzes();

  @GET("getQuizContentAll.php")
  Call<ArrayList<QuizContent>> getQuizContentAll();


  @GET("getQuizStatusJury.php")
  Call<ArrayList<QuizAnswer>> getJuryQuizStatus(@Query("id_candidat") int idCandidat, @Query("id_quiz") int idQuiz);



  @GET("getQuizStatus.php")
  Call<ArrayList<QuizAnswer>> getQuizStatus(@Query("id_candidat") int idCandidat, @Query("id_quiz") int idQuiz);


  /**
   * Unlike the other ids in this interface, id_video is a String, sent in the query of a POST that
   * has no body.
   */
  @POST("getStatusVideo.php")
  Call<StatusMessage> getVideoStatus(@Query("id_video") String id_video);


  @GET("getQuizCandidatStatus.php")
  Call<ArrayList<Question>> getQuizCandidateStatus(@Query("id_candidat") int idCandidat);


  /**
   * Every value goes in the form body and none goes in the URL; the reply decodes into
   * Candidature.
   */
  @FormUrlEncoded
  @POST("addCandidateur.php")
  Call<Candidature> submitCandidature(
      @Field("id_candidat") int id_candidat,
      @Field("ma9ta3") String ma9ta3,
      @Field("riwaya") String riwaya,
      @Field("video_link") String video_link,
      @Field("level") int level,
      @Field("image") String image
  );


  /**
   * Looks up one candidature by candidate id and level, and the reply is a single Candidature
   * rather than a list.
   */
  @POST("getCandidateur.php")
  Call<Candidature> getCandidature(
      @Query("id_candidat") int id_candidat,
      @Query("level") int level
  );

  @POST("getCandidateurLevels.php")
  Call<ArrayList<Candidature>> getCandidatureLevels(@Query("id_candidat") int id_candidat);



  @POST("getCandidateurById.php")
  Call<Candidature> getCandidatureById(
      @Query("id_candidateur") int idCandidateur,
      @Query("id_jury") int idJury
  );

  /**
   * Both jury lists take jury_id plus the same level, limit and offset query values as
   * getPagedCandidatures, and both decode into CandidatureDetail.
   */
  @POST("getCandidateurJury.php")
  Call<ArrayList<CandidatureDetail>> getJuryCandidatures(
      @Query("jury_id") int juryId,
      @Query("level") int level,
      @Query("limit") int limit,
      @Query("offset") int offset
  );
  @POST("getCandidateurJuryRated.php")
  Call<ArrayList<CandidatureDetail>> getJuryRatedCandidatures(
      @Query("jury_id") int juryId,
      @Query("level") int level,
      @Query("limit") int limit,
      @Query("offset") int offset
  );



  @POST("getEvaluationJury.php")
  Call<Evaluation> getJuryEvaluation(
      @Query("id_candidateur") int id_candidateur, @Query("id_jury") int id_jury
  );


  @POST("getEvaluationCandidat.php")
  Call<Evaluation> getCandidateEvaluation(
      @Query("id_candidat") int id_candidat, @Query("level") int level
  );

  /**
   * All fourteen values go in the form body, with the eight criteria and note typed as doubles.
   * The note is sent exactly as passed; nothing here derives it from c1 to c8. The key names match
   * those that Evaluation reads back.
   */
  @FormUrlEncoded
  @POST("evaluate.php")
  Call<StatusMessage> submitEvaluation(
      @Field("id_candidat") int id_candidat,
      @Field("id_candidateur") int id_candidateur,
      @Field("id_jury") int id_jury,
      @Field("level") int level,
      @Field("level_id") int level_id,
      @Field("c1") double c1,
      @Field("c2") double c2,
      @Field("c3") double c3,
      @Field("c4") double c4,
      @Field("c5") double c5,
      @Field("c6") double c6,
      @Field("c7") double c7,
      @Field("c8") double c8,
      @Field("note") double note
  );


  /**
   * Records one answer with GET, carrying all five values in the query. submitJuryQuizAnswer sends
   * the same five keys to a jury-side path.
   */
  @GET("addQuizReponse.php")
  Call<QuizAnswer> submitQuizAnswer(
      @Query("id_candidat") int id_candidat,
      @Query("id_quiz") int id_quiz,
      @Query("id_question") int id_question,
      @Query("point") int point,
      @Query("reponse_index") int reponse_index
  );

  @GET("addQuizReponseJury.php")
  Call<QuizAnswer> submitJuryQuizAnswer(
      @Query("id_candidat") int id_candidat,
      @Query("id_quiz") int id_quiz,
      @Query("id_question") int id_question,
      @Query("point") int point,
      @Query("reponse_index") int reponse_index
  );


  /**
   * addVote and deleteVote send identical query keys (user_id, candidat_id and cat_id), and both
   * decode the reply into Vote.
   */
  @POST("vote/addVote.php")
  Call<Vote> addVote(
      @Query("user_id") int userId,
      @Query("candidat_id") int candidateId,
      @Query("cat_id") int categoryId
  );


  /**
   * Sends the voter's details as query values on a POST with no body and decodes the reply into
   * Candidate.
   */
  @POST("vote/addUserVote.php")
  Call<Candidate> addUserVote(
      @Query("first_name") String first_name,
      @Query("gender") String gender,
      @Query("email") String email,
      @Query("date_naissance") String date_naissance,
      @Query("willaya") String willaya
  );

  @GET("getUserReferral.php")
  Call<ArrayList<Referral>> getUserReferrals(
      @Query("id_candidat") int candidate_id
  );

  /**
   * Returns the raw ResponseBody, which Gson does not parse; the caller must read it and close it
   * to release the connection.
   */
  @POST("referral.php")
  Call<ResponseBody> submitReferral(
      @Query("user_referrer") int user_referrer,
      @Query("refereed_by") int refereed_by
  );


  @POST("vote/deleteVote.php")
  Call<Vote> deleteVote(
      @Query("user_id") int userId,
      @Query("candidat_id") int candidateId,
      @Query("cat_id") int categoryId
  );


  @GET("vote/getVoteVideos.php")
  Call<ArrayList<Vote>> getVoteVideos(
      @Query("cat_id") int categoryId,
      @Query("level") int level,
      @Query("user_id") int userId
  );


  @GET("getSettings.php")
  Call<Settings> getSettings();

}
