package ch.vd.shared.iam.example;

import ch.vd.shared.iam.core.filter.auth.IamAuthentication;
import ch.vd.shared.iam.web.filter.auth.FormDevLoginSpringFilter;
import ch.vd.shared.iam.web.filter.autorization.ByRoleUrlAutorizationSpringFilter;
import ch.vd.shared.iam.web.filter.remote.RemoteHostSpringFilter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.access.ExceptionTranslationFilter;
import org.springframework.security.web.access.intercept.DefaultFilterInvocationSecurityMetadataSource;
import org.springframework.security.web.authentication.Http403ForbiddenEntryPoint;
import org.springframework.security.web.context.SecurityContextPersistenceFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Exemple : les filtres de la bibliothèque dans un vrai conteneur servlet (Jetty), sur loopback.
 * L'application hôte se limite à un formulaire de login sur /login et à une page sous /app/*.
 * Argument : le port.
 */
public class ExampleServer {

	public static void main(String[] args) throws Exception {
		final RemoteHostSpringFilter remoteHost = new RemoteHostSpringFilter();
		// Read as regular expressions, so the dot is escaped. Only IPv4 addresses starting with
		// 127. and the full-form IPv6 loopback are allowed.
		remoteHost.setAllowedRegex("127\\..*,0:0:0:0:0:0:0:1");
		remoteHost.setDenied(""); // aucune adresse refusée en plus

		final FormDevLoginSpringFilter devLogin = new FormDevLoginSpringFilter();
		// Redirect targets for a successful and for a refused login.
		devLogin.setSuccessUrl("/app/");
		devLogin.setDeniedUrl("/login");

		final LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> urls = new LinkedHashMap<>();
		urls.put(new AntPathRequestMatcher("/app/admin/**"), SecurityConfig.createList("ROLE_ADMIN"));
		urls.put(new AntPathRequestMatcher("/**"), SecurityConfig.createList(ByRoleUrlAutorizationSpringFilter.IS_AUTHENTICATED_FULLY));
		final ByRoleUrlAutorizationSpringFilter autorization = new ByRoleUrlAutorizationSpringFilter();
		autorization.setSecurityMetadataSource(new DefaultFilterInvocationSecurityMetadataSource(urls));

		final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// Order matters. The address check runs first, the context is restored from the session
		// before the login reads it, and exception translation wraps the authorization filter to
		// turn its exceptions into 403 responses.
		for (Filter filter : new Filter[] { remoteHost, new SecurityContextPersistenceFilter(), devLogin,
				new ExceptionTranslationFilter(new Http403ForbiddenEntryPoint()), autorization }) {
			context.addFilter(new FilterHolder(filter), "/app/*", EnumSet.of(DispatcherType.REQUEST));
		}
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.setContentType("text/html;charset=UTF-8");
				// Posting under /app/ sends the form through the filters, where the dev login
				// reads the dl-* fields.
				response.getWriter().print("<form method=\"post\" action=\"/app/j_spring_security_check\">"
						+ "Utilisateur <input name=\"dl-username\"> Rôles <input name=\"dl-roles\" value=\"USER\"> Prénom <input name=\"dl-first\"> "
						+ "Nom <input name=\"dl-last\"> Email <input name=\"dl-email\"> <button>Login</button></form>");
			}
		}), "/login");
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// The filters in front only let through requests with an authentication in the
				// context, which this servlet casts to IamAuthentication.
				final IamAuthentication auth = (IamAuthentication) SecurityContextHolder.getContext().getAuthentication();
				response.setContentType("text/plain;charset=UTF-8");
				response.getWriter().println(auth.getName() + " " + auth.getFirstname() + " " + auth.getLastname() + " " + auth.getAllRoles());
			}
		}), "/app/*");

		// A missing or non-numeric port argument stops start-up with an exception.
		final Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])));
		server.setHandler(context);
		server.start();
		// Blocks the main thread until the server stops.
		server.join();
	}
}
