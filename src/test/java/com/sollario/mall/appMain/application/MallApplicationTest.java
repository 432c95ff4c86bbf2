/*
 * Robolectric tests of the app's start-up: the application built from the manifest and registered
 * in AppContext, the configuration that InitUtils.initApp fetches from the local MallServer, the
 * signature check rejecting a foreign certificate, and the error reply to an unknown request tag.
 * Each test takes Robolectric's application, and the tests that send requests first point it at
 * the server through TestServer.pointApp.
 */
package com.sollario.mall.appMain.application;

import android.app.Application;
import android.content.pm.Signature;

import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.InitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.RxHttpUtils;

import java.util.concurrent.atomic.AtomicReference;

import app.config.ConfigUtils;
import app.context.AppContext;
import app.util.SignatureVerifier;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallApplicationTest {

    @Test
    public void startsFromTheManifestAndInitAppGetsTheConfigurationFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MallApplication);
        // set only once the signature and name check has passed
        assertSame(app, AppContext.application);

        // Pointing comes before initApp so its configuration request reaches this server, whose
        // API URL the last assertion then expects as the request URL.
        MallServer server = TestServer.pointApp(app);
        InitUtils.initApp(app);

        // The configuration arrives asynchronously, so the version is polled through
        // TestServer.await rather than read once.
        assertTrue(TestServer.await(() -> "2".equals(ConfigUtils.getInstance().getVersion(app))));
        assertEquals(server.apiUrl(), ConfigUtils.getInstance().getConfig(app).getReqUrl());
    }

    @Test
    public void aBuildSignedWithAnotherCertificateFailsTheStartUpCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the package's signatures in Robolectric's package manager with one certificate
        // from a fixed hex string, so the MD5 comparison in verifySignature cannot match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        AtomicReference<String> message = new AtomicReference<>();

        // The callback joins code and message with a space, letting one assertion check both.
        assertFalse(InitUtils.verifySignature(app, (code, msg) -> message.set(code + " " + msg)));
        assertEquals(SignatureVerifier.VERIFY_SIGNATURE_MD5_FAIL + " " + "应用签名校验失败(MD5)", message.get());
    }

    @Test
    public void aTagTheServerDoesNotKnowComesBackWithANonZeroStatusAndItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.pointApp(app);
        AtomicReference<ResponEntity<Object>> reply = new AtomicReference<>();
        // Posts an empty JSON body under a tag the server does not handle; the mapper parses the
        // raw reply into a ResponEntity of Object.
        RxHttpUtils.sharedInstance().postJson("{}", "mall.no-such.tag",
                        data -> HttpUtils.getInstance().getResponseOb(data, Object.class))
                .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                    @Override
                    public void onNext(ResponEntity<Object> entity) {
                        reply.set(entity);
                    }
                });

        assertTrue(TestServer.await(() -> reply.get() != null));
        // Any status other than "0" marks the failure, and the message names the tag.
        assertNotEquals("0", reply.get().getStatus());
        assertTrue(reply.get().getMsg().contains("mall.no-such.tag"));
    }
}
