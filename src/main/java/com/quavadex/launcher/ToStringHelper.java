package com.quavadex.launcher;

import java.lang.reflect.Type;

/**
 * Text for lambdas and suspend blocks without Kotlin reflection: the first interface the class
 * implements, written without the "kotlin.jvm.functions." prefix.
 */
public final class ToStringHelper {

    private static final String FUNCTIONS_PACKAGE = "kotlin.jvm.functions.";

    private ToStringHelper() {
    }

    private static String renderLambda(Object lambda) {
        Type[] interfaces = lambda.getClass().getGenericInterfaces();
        String result = interfaces.length > 0 ? interfaces[0].toString() : lambda.getClass().getName();
        if (result.startsWith("interface ")) {
            result = result.substring("interface ".length());
        }
        return result.startsWith(FUNCTIONS_PACKAGE) ? result.substring(FUNCTIONS_PACKAGE.length()) : result;
    }

    public static String describe(BaseIdentifier lambda) {
        return renderLambda(lambda);
    }

    public static String render(BaseTask block) {
        return renderLambda(block);
    }
}
