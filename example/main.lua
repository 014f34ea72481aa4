-- Plays each function of the three plugins once; the files that it zips it writes under target/.
local orientation = require "plugin.orientation"
local toaster = require "plugin.toaster"
local zip = require "plugin.zipAndroid"

orientation.init()
orientation.lock("landscape")

print("shortToast returned", toaster.shortToast("Hello from toaster"))
toaster.longToast("A longer toast")

zip.init(function(event) print(event.name, event.message) end)
zip.show("corona")

local function listener(name)
    return function(event) print(name, "isError =", event.isError) end
end

local file = io.open("target/hello.txt", "w")
file:write("Hello, zip!\n")
file:close()

zip.addFile{path = "target/hello.zip", file = "target/hello.txt", listener = listener("addFile")}
zip.uncompress{path = "target/hello.zip", folder = "target/example", listener = listener("uncompress")}
zip.addFolder{path = "target/folder.zip", folder = "target/example", level = 5, listener = listener("addFolder")}
zip.compress{path = "target/secret.zip", folder = "target/example", password = "secret", listener = listener("compress")}
zip.extractFile{path = "target/secret.zip", file = "hello.txt", folder = "target/extracted", password = "secret",
    listener = listener("extractFile")}
zip.removeFile{path = "target/folder.zip", file = "example/hello.txt", listener = listener("removeFile")}
