/*
 * Sends a mail request through Retrofit and hands the server's res string to a listener. enqueue
 * runs the call asynchronously, and Retrofit delivers the callback on Android's main thread.
 */
package com.lanlalix.android.GnMemoG.network.email;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailManager {

    public IEmailSentListener mListener;

    public interface IEmailSentListener{
        void onEmailSent(String result);
    }

    public void sendEmail(final IEmailSentListener listener, String receive_mail, String password){
        // The callback reads this field when the reply arrives, so a second sendEmail before then
        // routes both replies to the newer listener.
        mListener = listener;
        EmailRetroService service = EmailRetroService.emailRetrofit.create(EmailRetroService.class);

        service.repoEmail(receive_mail, password).enqueue(new Callback<ResultEmail>() {
            @Override
            public void onResponse(Call<ResultEmail> call, Response<ResultEmail> response) {
                ResultEmail result = response.body();
                // With a null body, as for a non-2xx response, or with a failure below, the
                // listener is never called.
                if (result != null){
                    if (mListener != null){
                        mListener.onEmailSent(result.res);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultEmail> call, Throwable t) {

            }
        });
    }
}
