// A stand-in for the web app that the back end calls, for trying the back end here.
// It is both the app.js that JS reads (the start_cron lines) and, run as `node stubs/app.js`,
// a server on 127.0.0.1 that answers each line's POST with the type and whether its auth matched.
const http = require("http");
const ports = {};

function start_cron(type, host, port, path, interval, body) {
	if (!ports[port]) {
		const routes = ports[port] = {};
		http.createServer((req, res) => {
			let data = "";
			req.on("data", (chunk) => data += chunk);
			req.on("end", () => {
				const cron = req.method === "POST" ? routes[req.url] : undefined;
				if (!cron) {
					res.writeHead(404).end("no cron at " + req.method + " " + req.url);
					return;
				}
				const auth = new URLSearchParams(data).get("auth") || "";
				const ok = auth === cron.auth;
				res.writeHead(ok ? 200 : 403).end(cron.type + (ok ? " ran" : " refused: wrong auth"));
			});
		}).listen(port, host);
	}
	ports[port][path] = { type: type, auth: body.auth };
}

start_cron("orders","127.0.0.1",3901,"/cron/orders",5*1000,{"auth":"k-orders"});
start_cron("report","127.0.0.1",3901,"/cron/report",10000,{"auth":""});
start_cron("mail","127.0.0.1",3902,"/cron/mail",15*1000,{"auth":"k-mail"});
