/*
 * Runs one HTTP exchange described by an HttpRequestData as a BaseTask: a GET when no body is
 * given, otherwise a POST. A 200 response body is handed to the request object, which is then
 * queued on the TaskManager. Any failure is reported through params.onError and rethrown
 * unchecked, and the client created for the call has its connection manager shut down afterwards.
 * abort cancels the request in flight and drops the client; stop only sets the stopped flag.
 */
package com.igexin.push.http;

import android.os.Process;

import com.igexin.core.base.dispatch.TaskManager;
import com.igexin.core.base.task.BaseTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpTask extends BaseTask {
   public HttpClient client;
   public HttpRequestData params;
   public HttpRequestBase request;

   public HttpTask(HttpRequestData params) {
      super(0);
      this.params = params;
   }

   @Override
   public final void execute() {
      // Kept in a local so the finally block can still shut the client down after abort has set
      // this.client to null.
      HttpClient ownClient = null;
      try {
         super.execute();
         // Priority 10 is Android's background level.
         Process.setThreadPriority(10);
         // With no params or no url the task does nothing and succeeds.
         if(this.params != null && this.params.url != null) {
            this.client = ownClient = new DefaultHttpClient();

            HttpResponse response;
            try {
               if(this.params.body == null && this.params.bodyStream == null) {
                  HttpGet get = new HttpGet(URI.create(this.params.url));
                  this.request = get;
                  // client is a DefaultHttpClient, which implements HttpClient, so the request
                  // goes through NBSInstrumentation.execute.
                  if(!(this.client instanceof HttpClient)) {
                     response = this.client.execute(get);
                  } else {
                     response = NBSInstrumentation.execute(this.client, get);
                  }
               } else {
                  HttpPost post = new HttpPost(URI.create(this.params.url));
                  this.request = post;
                  // bodyStream takes precedence over body, and bodyLength is passed as the
                  // entity's declared length.
                  if(this.params.bodyStream != null) {
                     post.setEntity(new InputStreamEntity(this.params.bodyStream, this.params.bodyLength));
                  } else {
                     post.setEntity(new InputStreamEntity(new ByteArrayInputStream(this.params.body), this.params.body.length));
                  }

                  HttpClient httpClient = this.client;
                  if(!(httpClient instanceof HttpClient)) {
                     response = httpClient.execute(post);
                  } else {
                     response = NBSInstrumentation.execute(httpClient, post);
                  }
               }
            } catch (Exception e) {
               // The request object is told of the failure before the exception leaves; the outer
               // catch only rethrows and does not call onError again.
               this.params.onError(e);
               throw e;
            }

            // Only 200 counts as success, so a 204 or a redirect status is reported as an error.
            if(response.getStatusLine().getStatusCode() != 200) {
               Exception error = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
               this.params.onError(error);
               throw error;
            } else {
               try {
                  // The entire entity is read into memory first; failures in onResponse or in the
                  // TaskManager calls also reach onError.
                  this.params.onResponse(EntityUtils.toByteArray(response.getEntity()));
                  TaskManager.getInstance().add(this.params);
                  TaskManager.getInstance().process();
               } catch (Exception e) {
                  this.params.onError(e);
                  throw e;
               }
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow lets checked exceptions escape execute, which declares none.
         throw sneakyThrow(thrown);
      } finally {
         if(ownClient != null) {
            ownClient.getConnectionManager().shutdown();
         }
      }
   }

   @Override
   public final int getType() {
      return -2147483639;
   }

   @Override
   public void abort() {
      super.abort();
      // request is null until execute has built the GET or POST, so an early abort cancels nothing
      // on the wire.
      if(this.request != null) {
         this.request.abort();
      }

      this.client = null;
   }

   @Override
   protected void onReset() {
   }

   @Override
   public void stop() {
      // Only sets the flag and does not abort a request already running.
      this.stopped = true;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
