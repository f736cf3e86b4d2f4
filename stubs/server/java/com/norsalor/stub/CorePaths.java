/*
 * Part of the platform stand-in: the payment gateway ("HuiFu") page and the registration of each
 * area's paths.
 */
package com.norsalor.stub;

class CorePaths {

    static void register(final PlatformServer s) {
        // The gateway page: takes the form the app posts (order=...), answers unpaid unless a
        // test switched it to approve, and hands back to the app through showResult.showResult().
        s.page("huifu/pay", (req, ex) -> {
            boolean paid = s.state.pay(req.param("order"));
            PlatformServer.log("gateway " + req.param("what") + " order " + req.param("order")
                    + (paid ? " approved" : " unpaid"));
            PlatformServer.sendHtml(ex, "<html><body><p>" + (paid ? "支付成功" : "未支付")
                    + "</p><script>window.showResult.showResult();</script></body></html>");
        });
        UserPaths.register(s);
        HomePaths.register(s);
        InvestPaths.register(s);
        MoneyPaths.register(s);
        ProfilePaths.register(s);
        MorePaths.register(s);
    }
}
