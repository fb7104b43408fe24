/*
 * Stand-in for the native Cocos2d-x game (the C++ game is not rebuilt here). It implements every
 * native method of the Java layer; each logs its call and arguments through android.util.Log under
 * the tag "game". Platform.getServerURL answers the system property game.server.url.
 */
#include <jni.h>
#include <stdarg.h>

static jstring text(JNIEnv *env, jobject value)
{
	jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
	jclass string = (*env)->FindClass(env, "java/lang/String");
	if (value == NULL)
		return (*env)->NewStringUTF(env, "null");
	if ((*env)->IsInstanceOf(env, value, (*env)->FindClass(env, "[B"))) {
		jmethodID init = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
		return (*env)->NewObject(env, string, init, value, (*env)->NewStringUTF(env, "UTF-8"));
	}
	if ((*env)->IsInstanceOf(env, value, (*env)->FindClass(env, "[Ljava/lang/Object;")))
		return (*env)->CallStaticObjectMethod(env, arrays, (*env)->GetStaticMethodID(env, arrays,
				"toString", "([Ljava/lang/Object;)Ljava/lang/String;"), value);
	return (*env)->CallStaticObjectMethod(env, string, (*env)->GetStaticMethodID(env, string,
			"valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), value);
}

/* Logs "name(a, b, ...)"; kinds: i int, z boolean, o object (string, byte or string array). */
static void log_call(JNIEnv *env, const char *name, const char *kinds, ...)
{
	jclass builderClass = (*env)->FindClass(env, "java/lang/StringBuilder");
	jmethodID appendString = (*env)->GetMethodID(env, builderClass, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
	jmethodID appendInt = (*env)->GetMethodID(env, builderClass, "append", "(I)Ljava/lang/StringBuilder;");
	jmethodID appendBoolean = (*env)->GetMethodID(env, builderClass, "append", "(Z)Ljava/lang/StringBuilder;");
	jobject builder = (*env)->NewObject(env, builderClass, (*env)->GetMethodID(env, builderClass, "<init>", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, name));
	va_list args;
	va_start(args, kinds);
	(*env)->CallObjectMethod(env, builder, appendString, (*env)->NewStringUTF(env, "("));
	for (const char *kind = kinds; *kind; kind++) {
		if (kind != kinds)
			(*env)->CallObjectMethod(env, builder, appendString, (*env)->NewStringUTF(env, ", "));
		if (*kind == 'i')
			(*env)->CallObjectMethod(env, builder, appendInt, va_arg(args, jint));
		else if (*kind == 'z')
			(*env)->CallObjectMethod(env, builder, appendBoolean, (jboolean) va_arg(args, int));
		else
			(*env)->CallObjectMethod(env, builder, appendString, text(env, va_arg(args, jobject)));
	}
	va_end(args);
	(*env)->CallObjectMethod(env, builder, appendString, (*env)->NewStringUTF(env, ")"));
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jobject message = (*env)->CallObjectMethod(env, builder, (*env)->GetMethodID(env, builderClass, "toString", "()Ljava/lang/String;"));
	(*env)->CallStaticIntMethod(env, log, (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
			(*env)->NewStringUTF(env, "game"), message);
}

#define NAME(cls, method) JNIEXPORT void JNICALL Java_##cls##_##method
#define CALL0(cls, method) NAME(cls, method)(JNIEnv *env, jclass c) { log_call(env, #method, ""); }
#define CALLI(cls, method) NAME(cls, method)(JNIEnv *env, jclass c, jint id) { log_call(env, #method, "i", id); }
#define CALLIO(cls, method) NAME(cls, method)(JNIEnv *env, jclass c, jint id, jobject o) { log_call(env, #method, "io", id, o); }
#define CALLO(cls, method) NAME(cls, method)(JNIEnv *env, jclass c, jobject o) { log_call(env, #method, "o", o); }
#define CALLZI(cls, method) NAME(cls, method)(JNIEnv *env, jclass c, jboolean z, jint id) { log_call(env, #method, "zi", z, id); }
#define CALLZOOI(cls, method) NAME(cls, method)(JNIEnv *env, jclass c, jboolean z, jobject a, jobject b, jint id) { log_call(env, #method, "zooi", z, a, b, id); }

/* com.belvelia.tools.FANWrapper */
CALL0(com_belvelia_tools_FANWrapper, onInterstitialClosed)

/* com.pridavik.restaurantdreams.HTTPRequest */
NAME(com_pridavik_restaurantdreams_HTTPRequest, sendResponse)(JNIEnv *env, jclass c, jbyteArray buffer, jint code, jint key)
{ log_call(env, "sendResponse", "oii", buffer, code, key); }
NAME(com_pridavik_restaurantdreams_HTTPRequest, sendLoadResponse)(JNIEnv *env, jclass c, jbyteArray buffer, jint key)
{ log_call(env, "sendLoadResponse", "oi", buffer, key); }

/* com.pridavik.restaurantdreams.Platform */
JNIEXPORT jbyteArray JNICALL Java_com_pridavik_restaurantdreams_Platform_getServerURL(JNIEnv *env, jclass c)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jstring url = (*env)->CallStaticObjectMethod(env, system, (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "game.server.url"), (*env)->NewStringUTF(env, ""));
	log_call(env, "getServerURL", "");
	return (*env)->CallObjectMethod(env, url, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, url), "getBytes", "()[B"));
}
CALL0(com_pridavik_restaurantdreams_Platform, enableGameUpdate)
CALL0(com_pridavik_restaurantdreams_Platform, disableGameUpdate)

/* PromptView, PurchaseDialog, SharingController */
CALLI(com_pridavik_restaurantdreams_PromptView, executeCallback)
CALLO(com_pridavik_restaurantdreams_PurchaseDialog, makePurchase)
CALL0(com_pridavik_restaurantdreams_SharingController, reportTweetAbout)

/* com.pridavik.restaurantdreams.PurchasesManagerImplementation */
CALL0(com_pridavik_restaurantdreams_PurchasesManagerImplementation, notifyMarketUnavailable)
NAME(com_pridavik_restaurantdreams_PurchasesManagerImplementation, notifyPurchasePrice)(JNIEnv *env, jclass c, jstring id, jstring price)
{ log_call(env, "notifyPurchasePrice", "oo", id, price); }
CALL0(com_pridavik_restaurantdreams_PurchasesManagerImplementation, notifyPurchasePricesPulled)
CALL0(com_pridavik_restaurantdreams_PurchasesManagerImplementation, reportPurchaseFailed)
NAME(com_pridavik_restaurantdreams_PurchasesManagerImplementation, reportPurchaseWithData)(JNIEnv *env, jclass c, jstring product, jstring sku, jstring data, jstring package)
{ log_call(env, "reportPurchaseWithData", "oooo", product, sku, data, package); }

/* com.pridavik.restaurantdreams.FacebookManager */
CALLZI(com_pridavik_restaurantdreams_FacebookManager, executeConnectCallback)
CALLZI(com_pridavik_restaurantdreams_FacebookManager, executeShareImageCallback)
CALLZI(com_pridavik_restaurantdreams_FacebookManager, executeShareTextCallback)
CALLZOOI(com_pridavik_restaurantdreams_FacebookManager, executeGetIDCallback)
CALLZOOI(com_pridavik_restaurantdreams_FacebookManager, executeGetFriendsCallback)
CALLZOOI(com_pridavik_restaurantdreams_FacebookManager, executeGetUsersCallback)
NAME(com_pridavik_restaurantdreams_FacebookManager, executeFriendsPickerCallback)(JNIEnv *env, jclass c, jboolean z, jobjectArray users, jint id)
{ log_call(env, "executeFriendsPickerCallback", "zoi", z, users, id); }

/* org.cocos2dx.cpp.Cocos2dxInterstitialAdListener */
CALLIO(org_cocos2dx_cpp_Cocos2dxInterstitialAdListener, nativeOnError)
CALLI(org_cocos2dx_cpp_Cocos2dxInterstitialAdListener, nativeOnAdLoaded)
CALLI(org_cocos2dx_cpp_Cocos2dxInterstitialAdListener, nativeOnAdClicked)
CALLI(org_cocos2dx_cpp_Cocos2dxInterstitialAdListener, nativeOnInterstitialDismissed)
CALLI(org_cocos2dx_cpp_Cocos2dxInterstitialAdListener, nativeOnInterstitialDisplayed)
CALLI(org_cocos2dx_cpp_Cocos2dxInterstitialAdListener, nativeOnLoggingImpression)

/* org.cocos2dx.cpp.Cocos2dxRewardedVideoAdListener */
CALLIO(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnError)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnAdLoaded)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnAdClicked)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeoOnRewardedVideoClosed)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnRewardedVideoCompleted)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnLoggingImpression)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnRewardServerSuccess)
CALLI(org_cocos2dx_cpp_Cocos2dxRewardedVideoAdListener, nativeOnServerRewardFailure)
