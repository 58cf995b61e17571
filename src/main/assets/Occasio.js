// The app's script library. JavaScriptEnvironment evaluates it once at start and then reads the
// global Occasio object: Types (one constructor per value type, whose prototype typed values get),
// TypeScript (records are objects made by Record.withNativeRecord), Entities (one entry per entity,
// by name), Record and Functions (the functions the app runs by name). Scripts reach the app with
// _internal_action(name, payload) and setTimeout(callback, ms), which the runtime defines.
var Occasio = (function () {
    // Record objects by entity, source and id, so a record stays the same object until the app
    // reports a change to it.
    var records = {};

    function recordKey(entityName, id, source) {
        return entityName + "/" + source + "/" + id;
    }

    return {
        TypeScript: true,

        Types: {
            Time: function Time() {},
            Color: function Color() {},
            Date: function Date() {},
            Beacon: function Beacon() {},
            Location: function Location() {},
            DateTime: function DateTime() {},
            TimeZone: function TimeZone() {},
            Money: function Money() {},
            Object: function Object() {}
        },

        // Each entry: { entityName: "<name in Occasio.json's entities>" }.
        Entities: {},

        Record: {
            withNativeRecord: function (entity, id, source) {
                var key = recordKey(entity.entityName, id, source);
                if (!records[key]) {
                    records[key] = { entity: entity, identifier: { id: id, source: source } };
                }
                return records[key];
            },
            clearCache: function (entityName, id, source) {
                delete records[recordKey(entityName, id, source)];
            },
            delete: function (entityName, id, source) {
                delete records[recordKey(entityName, id, source)];
            }
        },

        // Functions the app runs by name: didMergeDataBundle, didRegisterPushNotificationToken,
        // didOpenUrl(url). A missing one is skipped.
        Functions: {}
    };
})();
