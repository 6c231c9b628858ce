/*
 * Hook that receives a Retrofit.Builder and returns the builder to use afterwards.
 */
package app.retrofit;

import retrofit2.Retrofit;

public interface RetrofitCustomizer {

    Retrofit.Builder customize(Retrofit.Builder builder);
}
