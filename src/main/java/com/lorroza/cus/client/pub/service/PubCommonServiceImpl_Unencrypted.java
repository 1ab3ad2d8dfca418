/*
 * Sends JSON requests to a SOAP web service and turns the replies into PubData or PubDataList
 * objects, with a few side tasks: a weather lookup over plain HTTP and a traffic-usage report.
 * Most synchronous calls share one path: a Map is turned into a JSON string by XmlUtil.obj2JSON,
 * addSessionId puts the stored session id in front, ksoap2 posts it as the single "reqxml"
 * property, and the reply has its first and last character cut off before it is parsed. Only a
 * small set of reply codes is passed on, and in some of the methods a "-1" code calls reLogin on
 * the UI given to the constructor. The Handler-based methods run these calls on a new thread and
 * post the result back with the caller's what value.
 */
package com.lorroza.cus.client.pub.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;

import com.lorroza.cus.client.pub.entity.Page;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.ui.IActivityUI;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.util.XmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each call builds its own SoapObject, envelope and transport, so the only state kept between
 * calls is welcomeUi.
 */
public class PubCommonServiceImpl_Unencrypted {

	/**
	 * Tag for most Log calls here; login logs under getClass().getSimpleName() instead.
	 */
	private String TAG = "PubCommonServiceImpl";



	/**
	 * Stays null when the no-argument constructor is used, and then "-1" replies are still
	 * returned but no reLogin is made.
	 */
	private IActivityUI welcomeUi;

	public PubCommonServiceImpl_Unencrypted() {
	}

	public PubCommonServiceImpl_Unencrypted(IActivityUI ui) {
		welcomeUi = ui;
	}

	/**
	 * Runs loadDataList(Map) on a new thread and posts the result to handler. A null result is
	 * replaced by an empty PubDataList, so msg.obj is never null, and setSendMap attaches the
	 * original request so the receiver can tell which call produced the message.
	 */
	public void loadDataList(final Map req, final Handler handler,
			final int whatValue) {
		new Thread() {

			@Override
			public void run() {
				PubDataList pub = loadDataList(req);
				if (pub == null) {
					pub = new PubDataList();
				}
                pub.setSendMap(req);
				Message msg = handler.obtainMessage();
				msg.obj = pub;
				// Chained assignment: arg1 and what both get whatValue.
				msg.arg1 = msg.what = whatValue;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same flow as loadDataList(Map, Handler, int), but it calls loadDataListNosession, so no
	 * session id is added to the request.
	 */
	public void loadDataListNoSession(final Map req, final Handler handler,
											   final int whatValue) {
		new Thread() {

			@Override
			public void run() {
				PubDataList pub = loadDataListNosession(XmlUtil.obj2JSON(req));
				if (pub == null) {
					pub = new PubDataList();
				}
				pub.setSendMap(req);
				Message msg = handler.obtainMessage();
				msg.obj = pub;
				msg.arg1 = msg.what = whatValue;
				handler.sendMessage(msg);
			}
		}.start();
	}


	/**
	 * Unlike the Map-only variant, the result is posted as returned, so msg.obj may be null, no
	 * send map is attached and arg1 is not set. The req map is also changed by the SQL-config
	 * merge in loadDataList(Map, String).
	 */
	public void loadDataList(final Map req,final String sqlConfig, final Handler handler,
							 final int whatValue) {
		new Thread() {

			@Override
			public void run() {
				PubDataList pub = loadDataList(req,sqlConfig);
				Message msg = handler.obtainMessage();
				msg.obj = pub;
				msg.what = whatValue;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Background form of loadData(Map). Null results become an empty PubData so the handler always
	 * receives an object with the request map attached.
	 */
	public void loadData(final Map req, final Handler handler,
			final int whatValue) {
		new Thread() {

			@Override
			public void run() {
				PubData pub = loadData(req);
				if (pub == null) {
					pub = new PubData();
				}
                pub.setSendMap(req);
				Message msg = handler.obtainMessage();
				msg.obj = pub;
				msg.arg1 = msg.what = whatValue;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Posts loadData(req, sqlConfig) as it is, so msg.obj may be null and req gains the config
	 * entries.
	 */
	public void loadData(final Map req,final String sqlConfig, final Handler handler,
						 final int whatValue) {
		new Thread() {

			@Override
			public void run() {
				PubData pub = loadData(req,sqlConfig);
				Message msg = handler.obtainMessage();
				msg.obj = pub;
				msg.what = whatValue;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Synchronous list load with the session id added, a 60000 ms transport timeout and an empty
	 * SOAP action.
	 */
	public PubDataList loadDataList(String reqxml) {
		PubDataList template = null;
		Log.d(TAG, "请求的报文reqxml=" + reqxml);
		reqxml = addSessionId(reqxml);
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "loadDataList");
		request.addProperty("reqxml", reqxml);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		try {
			HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws", 60000);
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				// Keeps the text between the first and last characters; for a reply "ABCDE" of
				// length 5 this keeps "BCD".
				xml = xml.substring(1, xml.length() - 1);
				Log.d(TAG, "返回的报文xml="+xml);
				PubDataList planInfo = XmlUtil.getObject4JsonString(xml,
						PubDataList.class);
				System.out.println("planInfo.getCode()>>>>>"+planInfo.getCode());
				// Replies with codes "00", "01" or "-1" are returned and any other code yields
				// null. A "-1" reply is still returned after reLogin is triggered.
				if ("00".equals(planInfo.getCode()) ||"01".equals(planInfo.getCode())||"-1".equals(planInfo.getCode())  ) {
					if("-1".equals(planInfo.getCode())&&welcomeUi!=null){
						welcomeUi.reLogin();
					}
					template = planInfo;
				}
			}
		} catch (IOException e) {
			// Transport and XML-pull failures both return null, the same result as a rejected
			// code.
			template = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			template = null;
			e.printStackTrace();
		}
		return template;
	}

		/**
		 * Same exchange as loadDataList(String) but the request is sent exactly as given, without
		 * addSessionId.
		 */
		public PubDataList loadDataListNosession(String reqxml) {
			PubDataList template = null;
			Log.d(TAG, "请求的报文reqxml=" + reqxml);
			SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "loadDataList");
			request.addProperty("reqxml", reqxml);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.bodyOut = request;
			try {
				HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws", 60000);
				aht.call(null, envelope);
				if (envelope.getResponse() != null) {
					String xml = envelope.getResponse().toString();
					xml = xml.substring(1, xml.length() - 1);
					Log.d(TAG, "返回的报文xml="+xml);
					PubDataList planInfo = XmlUtil.getObject4JsonString(xml,
							PubDataList.class);
					if ("00".equals(planInfo.getCode()) ||"01".equals(planInfo.getCode())||"-1".equals(planInfo.getCode())  ) {
						if("-1".equals(planInfo.getCode())&&welcomeUi!=null){
							welcomeUi.reLogin();
						}
						template = planInfo;
					}
				}
			} catch (IOException e) {
				template = null;
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				template = null;
				e.printStackTrace();
			}
			return template;
		}

	/**
	 * Calls the UploadFile operation with a longer 100000 ms timeout. The result is "01" when the
	 * response is null, otherwise the reply's code value as text.
	 */
	public String updateInfoAttachment(String reqxml) {
		String msg = "01";
		reqxml = addSessionId(reqxml);
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "UploadFile");
		request.addProperty("reqxml", reqxml);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		try {
			HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws", 100000);
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				System.out.println("xml========"+xml);
				xml = xml.substring(1, xml.length() - 1);
				Map<String, Object>  valueMap=XmlUtil.getMap4Json(xml);
				if("99".equals(valueMap.get("code").toString())){
					msg="99";
				}else {
					msg=valueMap.get("code").toString();
				}
			}
		} catch (Exception e) {
			// Catches every exception, including a reply that has no code key, and reports it as
			// "99".
			msg ="99";
			e.printStackTrace();
		}
		return msg;
	}



    /**
     * Same upload call, but only IOException and XmlPullParserException are caught and mapped to
     * "100"; runtime exceptions, such as a missing code key, reach the caller.
     */
    public String updateInfoAttachment(String reqxml,String code) {
        String msg = "01";
        reqxml = addSessionId(reqxml);
        SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "UploadFile");

        request.addProperty("reqxml", reqxml);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.setOutputSoapObject(request);
        envelope.bodyOut = request;

        try {
            HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws", 100000);
            aht.call(null, envelope);

            if (envelope.getResponse() != null) {
                String str = envelope.getResponse().toString();
                str = str.substring(1, str.length() - 1);

                msg  = XmlUtil.getMap4Json(str).get("code").toString();

            }

        } catch (IOException e) {

            msg = "100";

            e.printStackTrace();
        } catch (XmlPullParserException e) {
            msg = "100";
            e.printStackTrace();
        }
        return msg;
    }
	
	/**
	 * Update call with the session id added. It accepts "00", "01" and "-1" like the load calls
	 * but never triggers reLogin.
	 */
	public PubData updateData(String reqxml) {
		PubData template = null;
		Log.d(TAG, "请求的报文reqxml=" + reqxml);
		reqxml = addSessionId(reqxml);
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "updateData");
		request.addProperty("reqxml", reqxml);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		try {
			HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws",
					60000);
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				xml = xml.substring(1, xml.length() - 1);
				Log.d(TAG, "返回的报文xml=" + xml);
				PubData planInfo = XmlUtil.getObject4JsonString(xml,
						PubData.class);
				if ("00".equals(planInfo.getCode()) ||"01".equals(planInfo.getCode()) ||"-1".equals(planInfo.getCode())  ) {
					template = planInfo;
				}
			}
		} catch (IOException e) {
			template = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			template = null;
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Single-record load with the session id added. A "-1" reply triggers reLogin when a UI was
	 * given, and the reply is still returned.
	 */
	public PubData loadData(String reqxml) {
		PubData template = null;
		System.out.println("请求的报文reqxml=" + reqxml);
		reqxml = addSessionId(reqxml);
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "loadData");
		request.addProperty("reqxml", reqxml);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		try {
			HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws", 60000);
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				xml = xml.substring(1, xml.length() - 1);
				System.out.println("返回的报文xml=" + xml);
				Log.d(TAG, "返回的报文xml=" + xml);
				PubData planInfo = XmlUtil.getObject4JsonString(xml,
						PubData.class);
				if ("00".equals(planInfo.getCode()) ||"01".equals(planInfo.getCode())||"-1".equals(planInfo.getCode()) ) {
					if("-1".equals(planInfo.getCode())&&welcomeUi!=null){
						welcomeUi.reLogin();
					}
					template = planInfo;
				}
			}
		} catch (IOException e) {
			template = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			template = null;
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Serializes the map to JSON and reuses the string-based load.
	 */
	public PubData loadData(Map req) {
		String xml = XmlUtil.obj2JSON(req);
		return loadData(xml);
	}

	/**
	 * A null req becomes a new map. putAll merges the entries from Config.getSqlInfo into the
	 * caller's own map, and on duplicate keys the config values replace the caller's.
	 */
	public PubDataList loadDataList(Map req,String sqlConfig) {
		if (req == null) {
			req = new HashMap();
		}
		req.putAll(Config.getSqlInfo(CrashApplication.getAppContext(), sqlConfig));
		String xml = XmlUtil.obj2JSON(req);
		return loadDataList(xml);
	}

	/**
	 * Same merge as the list variant: it changes req, and config entries win on duplicate keys.
	 */
	public PubData loadData(Map req,String sqlConfig) {
		if (req == null) {
			req = new HashMap();
		}
		req.putAll(Config.getSqlInfo(CrashApplication.getAppContext(),sqlConfig));
		String xml = XmlUtil.obj2JSON(req);
		return loadData(xml);
	}

	/**
	 * Serializes req and delegates to loadDataList(String), which adds the session id.
	 */
	public PubDataList loadDataList(Map req) {
		String xml = XmlUtil.obj2JSON(req);
		return loadDataList(xml);
	}

	/**
	 * Only a "00" reply is converted: its data part goes through JSON and back into pojoClass. Any
	 * exception, including a null result from updateData, ends with null.
	 */
	public Object updateDataObjectData(String reqxml, Class pojoClass) {

		Object template = null;
		try {

			PubData pub = updateData(reqxml);

			if ("00".equals(pub.getCode())) {
				String pubStr = XmlUtil.obj2JSON(pub.getData());
				template = XmlUtil.getObject4JsonString(pubStr, pojoClass);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Only JSONException is swallowed, so callers must check for null.
	 */
	public String getString(JSONObject jo, String key) {
		String value = null;
		try {
			value = jo.getString(key);
		} catch (JSONException e) {
			// a missing key yields null
		}
		return value;
	}

	/**
	 * Unlike updateDataObjectData, the whole PubData, not just its data, is converted to pojoClass
	 * through a JSON round trip.
	 */
	public Object loadDataObject(String reqxml, Class pojoClass) {

		Object template = null;
		try {

			PubData pub = loadData(reqxml);

			if ("00".equals(pub.getCode())) {
				String pubStr = new String(XmlUtil.obj2JSON(pub));
				template = XmlUtil.getObject4JsonString(pubStr, pojoClass);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return template;
	}

	public List getList(String reqxml, Class pojoClass) {

		List template = null;
		try {

			// The list is fetched through a fresh PubCommonServiceImpl, not through this instance,
			// so this instance's welcomeUi is not involved.
			PubCommonServiceImpl service = new PubCommonServiceImpl();

			PubDataList pubList = service.loadDataList(reqxml);

			if ("00".equals(pubList.getCode())) {

				// The list is assigned before the loop, so if converting the second of three
				// elements throws, the list is returned with just the first element.
				template = new ArrayList<>();

				for (int i = 0; i < pubList.getData().size(); i++) {

					template.add(XmlUtil.getObject4JsonString(
							XmlUtil.obj2JSON(pubList.getData().get(i)),
							pojoClass));

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return template;
	}

	// Prepends the stored session id as the first field of the JSON request.
	private String addSessionId(String xml) {
		// The session id is read from the database on every call, so a new login takes effect on
		// the next request.
		DatabaseHelper sql = new DatabaseHelper(
				CrashApplication.getAppContext());
		String resXml = "{\"sessionId\":\"" + sql.getUserInfo().getSessionId()
				+ "\"";
		// The first character of xml is assumed to be the opening brace and is dropped: {"a":1}
		// becomes {"sessionId":"S","a":1}. A null or one-character input gives {"sessionId":"S"}.
		if (xml != null && xml.length() > 1) {
			resXml += "," + xml.substring(1);
		} else {
			resXml += "}";
		}
		return resXml;
	}

	/**
	 * Posts login(req) without a null check, so msg.obj is null when the reply code is rejected.
	 */
	public void login(final Map req, final Handler handler, final int whatValue) {
		new Thread() {

			@Override
			public void run() {
				PubData loginInfo = login(req);

				Message msg = handler.obtainMessage();
				msg.obj = loginInfo;
				msg.what = whatValue;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public PubData login(Map<String, Object> req) {

		return login(XmlUtil.obj2JSON(req));
	}

	/**
	 * Sends no session id and waits at most 10000 ms. It starts with an empty PubData, so a null
	 * response returns that empty object. Codes other than "00" or "01" return null.
	 */
	public PubData login(String reqxml) {
		PubData logininfo = new PubData();
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "login");
		request.addProperty("reqxml", reqxml);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;

		try {
			HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws",
					10000);
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				xml = xml.substring(1, xml.length() - 1);
				Log.v(getClass().getSimpleName(), xml);

				PubData planInfo = XmlUtil.getObject4JsonString(xml,
						PubData.class);
				if ("00".equals(planInfo.getCode()) || "01".equals(planInfo.getCode())) {
					logininfo = planInfo;
				} else {
					logininfo = null;
				}
			}
		} catch (IOException e) {
			// Failures are reported inside the returned object: QCode "08" for IOException and
			// "09" for XmlPullParserException.
			logininfo.getData().put("QCode", "08");
		} catch (XmlPullParserException e) {
			logininfo.getData().put("QCode", "09");
		}
		return logininfo;

	}

	// Fetches weather JSON and flattens each day's forecast into a map.
	public List<Map<String, Object>> connServerForResult(String strUrl) {
		// On SDK levels above 9, replaces the calling thread's StrictMode policy with permitAll so
		// the blocking request can run on that thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		HttpGet httpRequest = new HttpGet(strUrl);
		List<Map<String, Object>> strResult = new ArrayList<Map<String, Object>>();
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpParams httpParameters = httpClient.getParams();
			// Connection and socket timeouts are both 5 * 1000 = 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 returns the empty list. The finally block still shuts the
			// client down.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String strResult1 = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println("strResult1======================" + strResult1);
				try {
					JSONObject jsonObject = new JSONObject(strResult1);
					// The days are read only when "error" is 0, and only the first entry of
					// "results" is used; its currentCity is copied into every day's map.
					int values = jsonObject.getInt("error");
					if (values == 0) {
						JSONArray arrary = jsonObject.getJSONArray("results");
						JSONObject obj = arrary.getJSONObject(0);
						String currentCity = obj.getString("currentCity");
						// weather_data is read as a string and parsed again as a JSONArray.
						String weather = obj.getString("weather_data");
						JSONArray weatherArrary = new JSONArray(weather);
						for (int i = 0; i < weatherArrary.length(); i++) {
							JSONObject object = weatherArrary
									.getJSONObject(i);
							String weatherImgUrl = object
									.getString("dayPictureUrl");
							String temperature = object
									.getString("temperature");
							String weath = object.getString("weather");
							String date = object.getString("date");
							String wind = object.getString("wind");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("currentCity", currentCity);
							map.put("dayPictureUrl", weatherImgUrl);
							map.put("temperature", temperature);
							map.put("weather", weath);
							map.put("date", date);
							map.put("wind", wind);
							strResult.add(map);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				System.out.println("strResult==" + strResult);
			} else {
				return strResult;
			}
		} catch (ClientProtocolException e) {
			System.out.println("protocol error");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IO error");
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * List load without a session id, parsed with CommUtil. Only "00" and "01" are accepted, and a
	 * missing page is filled in as current page "1" of "1".
	 */
	public PubDataList loadDataList_new(String reqxml) {
		PubDataList template = null;
		Log.d(TAG, "请求的报文reqxml=" + reqxml);
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "loadDataList");
		request.addProperty("reqxml", reqxml);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		try {
			HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws", 60000);
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				xml = xml.substring(1, xml.length() - 1);
				Log.d(TAG, "返回的报文xml=" + xml);
				System.out.println("返回的报文xml=" + xml);
				PubDataList planInfo = (PubDataList) CommUtil.getObject4JsonString(
						xml, PubDataList.class);

				if ("00".equals(planInfo.getCode())
						|| "01".equals(planInfo.getCode())) {
					if (planInfo.getPage() == null) {
						Page page = new Page();
						page.setCurrentPage("1");
						page.setPageCount("1");
						planInfo.setPage(page);
					}
						
					template = planInfo;
				
				}
				// The traffic report starts after any non-null response, even when the reply code
				// was rejected.
				sendTrafficNumThread();
			}
		} catch (IOException e) {
			template = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			template = null;
			e.printStackTrace();
		}
		return template;

	}

	/**
	 * Runs sendTrafficNum on its own thread after Looper.prepare, so the caller does not wait for
	 * the second SOAP call.
	 */
	public void sendTrafficNumThread() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				sendTrafficNum();
			}
		}.start();
	}

	// Reports traffic usage once at first run, then each time it grows by more than 512000.
	public void sendTrafficNum() {
		// Usage figures and the current user come from CrashApplication; without a user nothing is
		// sent.
		Map<String, Object> map = CrashApplication.getTrafficNum();
		UserInfo user = (UserInfo) map.get("user");
		if (user == null) {
			return;
		}
		// Sends when no size has been recorded yet or growth is over 512000. For example, with
		// 1000000 recorded, 1600000 (+600000) sends but 1400000 (+400000) does not.
		if (CrashApplication.getSize()==0
				|| (Double) map.get("size") - CrashApplication.getSize() > 512000) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			resMap.put("IN_FLOW_VALUE", String.valueOf((Double) map.get("size")));
			resMap.put("IN_COMPANY_ID", user.getCompId());
			resMap.put("IN_EMPLOYEE_ID", user.getUserId());
			resMap.put("IN_TEL", user.getTelphone());
			resMap.put("IN_PHONE_TYPE", map.get("device"));
			resMap.put("IN_TIME", map.get("time"));
			resMap.put("IN_IMSI", map.get("imsi"));
			resMap.put("IN_APP_NAME", map.get("appname"));
			resMap.put("sqlType", "proc");
			resMap.put("sqlKey", "sql_flow_info_upload_client");
			String xml = JsonTool.maptojson(resMap);
			// Clearing is done after serialization, so xml already holds the values.
			resMap.clear();

			// Posted straight to the updateData operation without addSessionId, and the reply is
			// only printed.
			SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "updateData");
			request.addProperty("reqxml", xml);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.bodyOut = request;
			try {
				HttpTransportSE aht = new HttpTransportSE("https://public-service.example/PublicService.ws",
						60000);
				aht.call(null, envelope);
				if (envelope.getResponse() != null) {
					System.out.println("envelope.getResponse()"
							+ "=========================" + envelope
							.getResponse());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// The new baseline is stored even when the call failed, so a failed report is not
			// retried until usage grows by the threshold again.
			CrashApplication.setSize((Double) map.get("size"));

		}

	}
	
	/**
	 * Posts to a second endpoint without a session id and parses with JsonTool. It logs the raw
	 * reply before the first and last characters are cut, and returns the reply only for codes
	 * "00" or "01".
	 */
	public PubData updateData_wq(String reqxml) {
		PubData template = null;
		SoapObject request = new SoapObject("http://ep.wqsm.lorroza.com/", "updateData");
		request.addProperty("reqxml", reqxml);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		try {
			HttpTransportSE aht = new HttpTransportSE("https://flow-service.example/PubService.ws",
					60000);
			System.out.println("https://flow-service.example/PubService.ws");
			aht.call(null, envelope);
			if (envelope.getResponse() != null) {
				String xml = envelope.getResponse().toString();
				Log.d(TAG, "返回的报文xml=" + xml);
				Log.d(TAG, "返回的报文jjjjjjjxml=" + xml);
				xml = xml.substring(1, xml.length() - 1);
				PubData planInfo = JsonTool.getObject4JsonString(xml,
						PubData.class);
				if ("00".equals(planInfo.getCode()) || "01".equals(planInfo.getCode())) {
					template = planInfo;
				} else {
					template = null;
				}
			}
		} catch (IOException e) {
			template = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			template = null;
			e.printStackTrace();
		}
		return template;
	}


}
