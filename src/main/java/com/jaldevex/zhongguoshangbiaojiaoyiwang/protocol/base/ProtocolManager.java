/*
 * Runs SoapAction requests off the caller's thread: submitAction checks the action, hands it to a
 * cached thread pool and stores the Future on the action. Each task builds a SOAP 1.2 envelope
 * holding a "doAct" request in the action's namespace, posts it to the action's WSDL URL, and
 * reports back through onFinish with the response text or onError with a code. One shared instance
 * is created on first use.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.LogUtil;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProtocolManager {

	private static ProtocolManager instance;
	private ThreadPoolExecutor threadPool;
	/**
	 * When true, validity checks are skipped and tasks answer "d" without any network call.
	 */
	private boolean forTest = false;

	private ProtocolManager() {
		threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}

	public static ProtocolManager getProtocolManager() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	public boolean submitAction(SoapAction<?> action) {
		// Returns false for a null or invalid action, and when the pool rejects the task.
		if (action != null && (forTest ? true : action.isValid())) {
			try {
				Future<?> future = threadPool.submit(new ActionTask(action));
				action.setFuture(future);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private class ActionTask implements Runnable {

		private SoapAction<?> action;

		public ActionTask(SoapAction<?> action) {
			this.action = action;
		}

		@Override
		public void run() {
			if (forTest) {
				action.onFinish("d");
			} else {
				SoapObject soapObjRequest = new SoapObject(
						action.getTargetNameSpace(), "doAct");
				if (action.hasParams()) {
					action.putParams(soapObjRequest);
				}
				LogUtil.d("<=====>", soapObjRequest + "");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER12);
				envelope.setOutputSoapObject(soapObjRequest);
				String url = action.getWsdl();
				// Timeout of 180000 milliseconds, that is three minutes.
				HttpTransportSE trans = new HttpTransportSE(url, 180000);
				try {
					trans.call(action.getSoapAction(), envelope);
					Object ret = envelope.getResponse();
					LogUtil.d("=====>", ret + "");
					action.onFinish(filterMassage(ret));
					return;
				} catch (IOException e) {
					// Network failures report code 1043; parse and other failures fall through to
					// code 0 below.
					action.onError(1043);
					return;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				action.onError(0);
			}
		}
	}

	// A vector response yields its first String element, otherwise the whole response as text
	private String filterMassage(Object result) {
		if (result instanceof Vector) {
			Vector<?> vector = (Vector<?>) result;
			for (Object item : vector) {
				if (item instanceof String) {
					return item.toString();
				}
			}
		}
		return result.toString();
	}
}
