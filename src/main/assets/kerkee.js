/*
 * JS half of the kerkee bridge stand-in. Sets window.<name> for every JS object the app registered
 * (window.<name>.<method>(args, callbackOrCallbackId) calls into Java) and hands the replies Java
 * sends through kerkee.onCallback to the page's callbacks. Loading it again does nothing.
 */
(function () {
    if (window.kerkee) {
        return;
    }
    var callbacks = {};
    var seq = 0;

    function call(objName, method, args, callback) {
        var argsCopy = JSON.parse(JSON.stringify(args || {}));
        var callbackId = callback;
        if (typeof callback === 'function') {
            callbackId = 'callbackId' + (++seq);
            callbacks[callbackId] = callback;
        }
        if (callbackId) {
            argsCopy.callbackId = callbackId;
        }
        kerkeeNative.callNative(objName, method, JSON.stringify(argsCopy));
    }

    window.kerkee = {
        // Java's KCJSBridge.callbackJS lands here; a callback may be answered more than once
        onCallback: function (callbackId, value) {
            var callback = callbacks[callbackId] || window[callbackId];
            if (typeof callback === 'function') {
                callback(value);
            }
        },
        // kerkee.get({func: 'objName.method', param: {...}, callback: function (ret) {...}})
        get: function (options) {
            var parts = options.func.split('.');
            call(parts[0], parts[1], options.param, options.callback);
        }
    };

    var objects = JSON.parse(kerkeeNative.getJSObjects());
    Object.keys(objects).forEach(function (objName) {
        var jsObject = window[objName] = {};
        objects[objName].forEach(function (method) {
            jsObject[method] = function (args, callback) {
                call(objName, method, args, callback);
            };
        });
    });
})();
