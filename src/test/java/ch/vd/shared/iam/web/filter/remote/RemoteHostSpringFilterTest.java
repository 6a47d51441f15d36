/*
 * Checks that the remote-address filter passes a request down the chain only when the address
 * clears its allow and deny lists, and answers 403 otherwise. Each test sets exact or regex lists
 * on the filter, then runs mock requests through assertPasses.
 */
package ch.vd.shared.iam.web.filter.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class RemoteHostSpringFilterTest {

	private final RemoteHostSpringFilter filter = new RemoteHostSpringFilter();

	/**
	 * A request counts as passed only when the chain received it and the status stayed 200; a
	 * blocked one must not reach the chain and must carry 403.
	 */
	private void assertPasses(String address, boolean passes) throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr(address);
		final MockHttpServletResponse response = new MockHttpServletResponse();
		final MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		assertEquals(passes, chain.getRequest() != null, address);
		assertEquals(passes ? 200 : 403, response.getStatus(), address);
	}

	@Test
	void exactLists() throws Exception {
		filter.setDenied("10.0.0.5");
		assertPasses("10.0.0.5", false);
		assertPasses("10.0.0.50", true);

		filter.setAllowed("127.0.0.1, 10.0.0.5");
		assertPasses("127.0.0.1", true);
		assertPasses("127.0.0.10", false);
		assertPasses("10.0.0.5", false);
	}

	@Test
	void regexLists() throws Exception {
		filter.setAllowedRegex("127\\..*,10\\.0\\..*");
		assertPasses("10.0.0.5", true);
		filter.setDeniedRegex("10\\.0\\.0\\.\\d");
		assertPasses("127.0.0.1", true);
		assertPasses("10.0.1.1", true);
		assertPasses("10.0.0.5", false);
		assertPasses("192.0.2.1", false);
	}

	@Test
	void emptyListsLetEveryoneThrough() throws Exception {
		filter.setAllowed(" ");
		filter.setDenied(null);
		assertPasses("192.0.2.1", true);
	}
}
