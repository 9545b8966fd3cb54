/*
 * Feeds each ResponseParser method a hand-written server reply and checks which getters of the
 * returned model carry which JSON fields, then builds two requests with JsonRequestBuilder and
 * reads them back as JSON. The replies use unquoted keys and single quotes, which the parser
 * accepts. Parsing runs without the platform, while the builders read the app id, channel and game
 * version from settings that exist once the game activity has started.
 */
package com.bridetra.platform.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridetra.platform.entry.DkNewAppVersionInfo;
import com.bridetra.platform.model.KubiInfo;
import com.bridetra.platform.model.PayChannelInfo;
import com.bridetra.platform.model.PaymentUrlInfo;
import com.bridetra.platform.model.ProductInfo;
import com.bridetra.platform.model.UserInfo;
import com.norvono.chongchong.Bugs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The parsers that no account call uses fill their models, and the builders their JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersAndBuildersTest {

    private final ResponseParser parser = new ResponseParser();

    @Test
    public void parsersFillTheirModels() throws Exception {
        KubiInfo pay = (KubiInfo) parser.parsePayInfo("{errorcode:0,errormsg:'',accept_time:'1',currentkubinum:'12',"
                + "exchangeratio:'10',gamebiname:'gold',needmoney:'6',lastpaymethod:'card',noticeinfo:'hi',"
                + "paymethod:[{specifictype:'card',inputlen:[16,18],avaliableamount:['10','30']},{specifictype:'sms'}]}");
        // currentkubinum is read back through getKubiBalance and lastpaymethod through
        // getLastPayMethod.
        assertEquals("12", pay.getKubiBalance());
        assertEquals("card", pay.getLastPayMethod());
        PayChannelInfo card = (PayChannelInfo) pay.getPayMethods().get(0);
        PayChannelInfo sms = (PayChannelInfo) pay.getPayMethods().get(1);
        assertEquals("card", card.getChannelName());
        // Integer input lengths come back as strings in getChannels, and avaliableamount fills
        // getDenominations; the sms method, with no inputlen, has null channels.
        assertEquals(Arrays.asList("16", "18"), card.getChannels());
        assertEquals(Arrays.asList("10", "30"), card.getDenominations());
        assertNull(sms.getChannels());

        PaymentUrlInfo none = (PaymentUrlInfo) parser.parseChargeHistory(
                "{errorcode:0,errormsg:'',kubibalance:'3',gamebiname:'gold',chargehistory:null}");
        // kubibalance is read back through getPaymentUrl, and a null chargehistory gives an empty
        // list rather than null.
        assertEquals("3", none.getPaymentUrl());
        assertTrue(none.getChannels().isEmpty());
        PaymentUrlInfo history = (PaymentUrlInfo) parser.parseChargeHistory("{errorcode:0,errormsg:'',kubibalance:'3',"
                + "gamebiname:'gold',chargehistory:[{date:'d',time:'t',specifictype:'s',amount:'a',cporderid:'c',state:'ok'}]}");
        ProductInfo entry = (ProductInfo) history.getChannels().get(0);
        assertEquals("a", entry.getCurrency());
        // Each history entry carries its amount in getCurrency and its state in getDescription.
        assertEquals("ok", entry.getDescription());

        DkNewAppVersionInfo version = (DkNewAppVersionInfo) parser.parseAppVersion("{errorcode:0,updatetype:2,"
                + "apkurl:'http://x/a.apk',apkversion:'1.1',apksize:'9M',description:'new'}");
        assertEquals(2, version.getType());
        assertEquals("http://x/a.apk", version.getApk_url());
        DkNewAppVersionInfo failed = (DkNewAppVersionInfo) parser.parseAppVersion("{errorcode:7}");
        // A failing reply keeps its error code and leaves the other fields unset.
        assertEquals(7, failed.getErrorCode());
        assertNull(failed.getApk_url());

        // smschannelnum is a string holding a second JSON object, which the parser reads in turn.
        UserInfo channels = (UserInfo) parser.parseSmsChannel("{errorcode:0,errormsg:'',accept_time:'5',smsmsgformat:'f',"
                + "smschannelnum:'{\"1\":\"a\",\"2\":\"b\",\"3\":\"c\",\"4\":\"d\",\"strategy\":\"s\"}'}");
        // Channel 1 lands in getUserId, the strategy in getPhone, smsmsgformat in getEmail and
        // accept_time in getAcceptTime.
        assertEquals("a", channels.getUserId());
        assertEquals("s", channels.getPhone());
        assertEquals("f", channels.getEmail());
        assertEquals("5", channels.getAcceptTime());
    }

    @Test
    public void buildersPutTheirValuesOverTheBaseParams() throws Exception {
        // Started here so the builders find the platform's game settings.
        Robolectric.buildActivity(Bugs.class).setup();
        JSONObject payment = new JSONObject(JsonRequestBuilder.getInstance()
                .buildPaymentRequest("o1", "1", "600", "card", "600", "123", "pw", null));
        assertEquals("32", payment.getString("tag"));
        assertEquals("o1", payment.getString("orderid"));
        // appid, channel and gameversion come from the game settings and sit next to the request's
        // own tag and orderid.
        assertEquals("bugs-app-id", payment.getString("appid"));
        assertEquals("bugs", payment.getString("channel"));
        assertEquals("1.0", payment.getString("gameversion"));
        // With a null among the arguments, no paydesc key is written.
        assertFalse(payment.has("paydesc"));

        JSONObject login = new JSONObject(JsonRequestBuilder.getInstance().buildPasswordLoginRequest("u", "p"));
        // With no one signed in, sessionid is written as an empty string rather than left out.
        assertEquals("", login.getString("sessionid"));
        assertEquals("u", login.getString("username"));
    }
}
