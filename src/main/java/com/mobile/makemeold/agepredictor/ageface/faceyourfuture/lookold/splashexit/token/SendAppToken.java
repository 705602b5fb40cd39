/*
 * Registers a device token with a server off the main thread. doInBackground posts the form fields
 * app_id and the token passed as the first execute argument to Globals.strURLToken, then reads the
 * reply as JSON. It records success by setting the boolean preference "token" to true through
 * Globals. Nothing is written when the request fails, the reply cannot be parsed, or status is
 * false.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.token;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.splashexit.global.Globals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendAppToken extends AsyncTask<String, Void, Void> {

    Context context;
    JSONObject jsonObject;
    InputStream inputStream;
    int statusCode;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {

        Log.e("Token", params[0]);
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(Globals.strURLToken);
        HttpResponse response = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("app_id", Globals.APP_ID));
            pairs.add(new BasicNameValuePair("device_token", params[0]));

            post.setEntity(new UrlEncodedFormEntity(pairs));
            response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e("Fail bg1", e.toString());
            // A network or encoding failure ends the task here, before the response is read, and
            // leaves the preference untouched.
            return null;
        }
        try {
            inputStream = response.getEntity().getContent();
            // The body is decoded as ISO-8859-1 with an 8-character buffer, and lines are joined
            // without separators, so a multi-line JSON body still parses as one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
            StringBuilder sbuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sbuilder.append(line);
                System.out.println(sbuilder);
            }
            inputStream.close();

            jsonObject = new JSONObject(sbuilder.toString());
            Log.e("token: ", " " + jsonObject);

            if (jsonObject != null) {

                // getBoolean throws if status is missing or not convertible to a boolean; that
                // lands in the catch below with the same outcome as a false status.
                boolean status = jsonObject.getBoolean("status");

                if (status == true){
                    Globals.setPrefBoolean(context, "token", true);
                }
            }

        } catch (Exception e) {
            Log.e("Fail bg2", e.toString());
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
