/*
 * Wraps one role name as a Spring Security granted authority. Equality and hash code depend only
 * on that name, so instances compare by value in sets and `contains` checks, and two null roles
 * are equal.
 */
package ch.vd.shared.iam.core.filter.auth;

import java.util.Objects;

import org.springframework.security.core.GrantedAuthority;

/**
 * Rôle IAM accordé à l'utilisateur (ex : ROLE_USER).
 */
public class IamAuthority implements GrantedAuthority {
	private static final long serialVersionUID = 1L;

	/**
	 * Le nom du rôle.
	 */
	private final String role;

	public IamAuthority(String role) {
		this.role = role;
	}

	@Override
	public String getAuthority() {
		return role;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IamAuthority && Objects.equals(role, ((IamAuthority) o).role);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(role);
	}

	@Override
	public String toString() {
		return role;
	}
}
